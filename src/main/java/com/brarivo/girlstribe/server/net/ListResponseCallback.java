/*
 * Parses the raw byte[] body of an HTTP response as JSON and reports the outcome through
 * onJsonResponse, whose return value becomes onResponse's result.
 */
package com.brarivo.girlstribe.server.net;

import com.blankj.utilcode.util.LogUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorbedor.basenet.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Http请求回调
 *
 */

public abstract class ListResponseCallback extends ResponseCallback {

    /**
     * json is non-null only when the body's code is 0; for any other code, a transport error or a
     * parse failure it is null.
     */
    public abstract boolean onJsonResponse(JSONObject json, int errorCode, String errorMessage, int id, boolean loadFromCache);

    @Override
    public boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache) {
        boolean ret = true;
        if (httpErr == 0 && resultInfo != null && resultInfo instanceof byte[]) {
            byte[] responseBytes = (byte[]) resultInfo;
            try {
                String jsonString = new String(responseBytes);
                JSONObject json = new JSONObject(jsonString);
                LogUtils.e("json : " + json.toString());
                // A missing or non-numeric code reads as -1 and gets the fixed no-network message.
                int code = json.optInt("code", -1);
                errMsg = json.optString("msg");
                if (code == -1) {
                    errMsg = "我的天啊，没有网啦！";
                }
                if (code == 0) {
                    ret = onJsonResponse(json, code, errMsg, id, loadFromCache);
                } else {
                    ret = onJsonResponse(null, code, errMsg, id, loadFromCache);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                ret = onJsonResponse(null, -1, "", id, loadFromCache);
            }
        } else {
            // Only -1 gets the fixed message; other errors keep the transport's errMsg, and a 0
            // result that is not byte[] arrives as code 0 with null json.
            if (httpErr == -1) {
                errMsg = "我的天啊，没有网啦！";
            }
            ret = onJsonResponse(null, httpErr, errMsg, id, loadFromCache);
        }
        return ret;
    }
}
