/*
 * Parses the raw byte[] response as JSON and passes its "data" value, not the whole object, to
 * subclasses through onObjectResponse.
 */
package com.brarivo.girlstribe.server.net;

import com.blankj.utilcode.util.LogUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorbedor.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求回调  Object类型
 *
 */

public abstract class ObjectResponseCallback extends ResponseCallback {

    /**
     * data is whatever JSONObject.opt returns for "data": a JSONObject, JSONArray, primitive
     * wrapper, JSONObject.NULL, or null when absent.
     */
    public abstract boolean onObjectResponse(Object data, int errorCode, String errorMessage, int id, boolean loadFromCache);

    @Override
    public boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache) {
        boolean ret = true;
        LogUtils.e("onResponse httpErr : " + httpErr + "  errMsg : " + errMsg);
        if (httpErr == 0 && resultInfo != null && resultInfo instanceof byte[]) {
            byte[] responseBytes = (byte[]) resultInfo;
            try {
                String jsonString = new String(responseBytes);
                JSONObject json = new JSONObject(jsonString);
                LogUtils.e("json : " + json);
                int code = json.optInt("code", -1);
                errMsg = json.optString("msg");
                if (code == -1) {
                    errMsg = "我的天啊，没有网啦！";
                }
                Object data = json.opt("data");

                // Unlike ListResponseCallback, any code other than -1, including nonzero business
                // errors, still delivers data.
                if (code != -1) {
                    ret = onObjectResponse(data, code, errMsg, id, loadFromCache);
                } else {
                    ret = onObjectResponse(null, code, errMsg, id, loadFromCache);
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils.d("json parse error!");
                ret = onObjectResponse(null, -1, "", id, loadFromCache);
            }
        } else {
            // Non-byte[] or failed transport results go here; only -1 gets the fixed no-network
            // message.
            if (httpErr == -1) {
                errMsg = "我的天啊，没有网啦！";
            }
            ret = onObjectResponse(null, httpErr, errMsg, id, loadFromCache);
        }
        return ret;
    }
}
