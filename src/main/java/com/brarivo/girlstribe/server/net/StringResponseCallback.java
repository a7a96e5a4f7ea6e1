/*
 * Adapts the network layer's raw callback so subclasses receive the full reply text with its code
 * and message and parse the rest themselves; each path makes one onStringResponse call and returns
 * its boolean.
 */
package com.brarivo.girlstribe.server.net;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.basenet.net.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http请求回调  整个返回体
 *
 */

public abstract class StringResponseCallback extends ResponseCallback {

    /**
     * @param result the whole {code, msg, data} reply; null when the request failed or the reply has no code
     */
    public abstract boolean onStringResponse(String result, int errorCode, String errorMessage, int id, boolean loadFromCache);

    @Override
    public boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache) {
        boolean ret;
        LogUtils.e("onResponse httpErr : " + httpErr + "  errMsg : " + errMsg);
        if (httpErr == 0 && resultInfo != null && resultInfo instanceof byte[]) {
            byte[] responseBytes = (byte[]) resultInfo;
            try {
                String jsonString = new String(responseBytes);
                // The text is parsed only to check that it is JSON and to read code and msg; the
                // unparsed string, not a re-serialized object, is what gets passed on.
                JSONObject json = new JSONObject(jsonString);
                LogUtils.e("json : " + json);
                int code = json.optInt("code", -1);
                errMsg = json.optString("msg");
                // No code field means -1, reported as no network with a null body; e.g.
                // {"code":200,"msg":""} passes the original text with 200.
                if (code == -1) {
                    errMsg = "我的天啊，没有网啦！";
                    ret = onStringResponse(null, code, errMsg, id, loadFromCache);
                } else {
                    ret = onStringResponse(jsonString, code, errMsg, id, loadFromCache);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.d("json parse error!");
                ret = onStringResponse(null, -1, "", id, loadFromCache);
            }
        } else {
            // httpErr -1 is the one failure code whose message is replaced.
            if (httpErr == -1) {
                errMsg = "我的天啊，没有网啦！";
            }
            ret = onStringResponse(null, httpErr, errMsg, id, loadFromCache);
        }
        return ret;
    }
}
