/*
 * Parses the raw byte[] response and converts its "data" field with Gson into the type argument
 * the concrete subclass supplies, then reports through onReflectResponse.
 */
package com.brarivo.girlstribe.server.net;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dorbedor.basenet.net.ResponseCallback;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Http请求回调  反射泛型
 *
 */

public abstract class ReflectResponseCallback<T> extends ResponseCallback {

    /**
     * data is null when the transport fails, the code is -1, "data" is absent or JSON null, or
     * parsing or conversion throws.
     */
    public abstract boolean onReflectResponse(T data, int errorCode, String errorMessage, int id, boolean loadFromCache);

    @Override
    public boolean onResponse(Object resultInfo, int httpErr, String errMsg, int id, boolean loadFromCache) {
        boolean ret = true;
        LogUtils.e("onResponse httpErr : " + httpErr + "  errMsg : " + errMsg);
        if (httpErr == 0 && resultInfo != null && resultInfo instanceof byte[]) {
            byte[] responseBytes = (byte[]) resultInfo;
            try {
                LogUtils.e("onResponse result : " + new String(responseBytes));
                String jsonString = new String(responseBytes);
                JSONObject json = new JSONObject(jsonString);
                LogUtils.e("json : " + json.toString());
                int code = json.optInt("code", -1);
                errMsg = json.optString("msg");
                if (code == -1) {
                    errMsg = "我的天啊，没有网啦！";
                }
                // data is converted to T, the type argument that the subclass gives.
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // The ParameterizedType cast succeeds only when the runtime class's direct
                // superclass is written with a type argument, as in new
                // ReflectResponseCallback<User>() {...}; a subclass of a non-generic intermediate
                // class gets a plain Class, and the ClassCastException is caught below as code -1.
                // The body is parsed a second time here, this time with Gson.
                T data = new Gson().fromJson(JsonParser.parseString(jsonString).getAsJsonObject().get("data"), type);

                // Any code other than -1, including nonzero business errors, still delivers the
                // converted data.
                if (code != -1) {
                    ret = onReflectResponse(data, code, errMsg, id, loadFromCache);
                } else {
                    ret = onReflectResponse(null, code, errMsg, id, loadFromCache);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                LogUtils.d("json parse error!");
                ret = onReflectResponse(null, -1, "", id, loadFromCache);
            }
        } else {
            if (httpErr == -1) {
                errMsg = "我的天啊，没有网啦！";
            }
            ret = onReflectResponse(null, httpErr, errMsg, id, loadFromCache);
        }
        return ret;
    }
}
