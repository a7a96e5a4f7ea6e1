/*
 * Adapts the network layer's raw callback to one that hands subclasses the reply's data object
 * with the reply code and message; each path ends in exactly one onJsonResponse call, whose
 * boolean is returned to the caller.
 */
package com.brarivo.girlstribe.server.net;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求回调  data对象
 *
 */

public abstract class JsonResponseCallback extends ResponseCallback {

    /**
     * @param json the reply's "data" object; null when it has none or the request failed
     */
    public abstract boolean onJsonResponse(JSONObject json, int errorCode, String errorMessage, int id, boolean loadFromCache);

    @Override
    public boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache) {
        boolean ret;
        LogUtils.e("onResponse httpErr : " + httpErr + "  errMsg : " + errMsg);
        if (httpErr == 0 && resultInfo != null && resultInfo instanceof byte[]) {
            byte[] responseBytes = (byte[]) resultInfo;
            try {
                String jsonString = new String(responseBytes);
                JSONObject json = new JSONObject(jsonString);
                LogUtils.e("json : " + json);
                // A reply without a numeric code gets -1 and is treated as no network; e.g.
                // {"code":0,"msg":"ok","data":{...}} passes data, 0 and "ok", while any other code
                // still passes data, so subclasses decide what counts as success.
                int code = json.optInt("code", -1);
                errMsg = json.optString("msg");
                if (code == -1) {
                    errMsg = "我的天啊，没有网啦！";
                    ret = onJsonResponse(null, code, errMsg, id, loadFromCache);
                } else {
                    ret = onJsonResponse(json.optJSONObject("data"), code, errMsg, id, loadFromCache);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("json parse error!");
                // A body that is not valid JSON is reported as code -1 with an empty message.
                ret = onJsonResponse(null, -1, "", id, loadFromCache);
            }
        } else {
            // Only httpErr -1 gets the no-network text; other failures keep the network layer's
            // message.
            if (httpErr == -1) {
                errMsg = "我的天啊，没有网啦！";
            }
            ret = onJsonResponse(null, httpErr, errMsg, id, loadFromCache);
        }
        return ret;
    }
}
