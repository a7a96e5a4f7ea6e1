/*
 * Wraps the two "dial/" endpoints: one reads the user's draw count and the other performs a draw.
 * Both send only the common parameters plus a sign computed from them, as a JSON POST through
 * NetworkHelper, and the reply reaches the caller through the callback.
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

/**
 * 转盘相关接口api
 */

public class Api_Dial {

    private Api_Dial() {
    }

    /**
     * Returns the holder's instance, which is created once when ins() is first called.
     */
    public static Api_Dial ins() {
        return Api_Dial.InstanceHolder.instance;
    }

    private static final String API_AUTH_SCHEME = "dial/";
    private static final String API_COUNT = "count";
    private static final String API_LUCKYDRAW = "luckyDraw";
    /**
     * 获取用户抽奖次数
     */
    public void getLuckCount(String tag, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_COUNT;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * 开始抽奖
     */
    public void getLuckNum(String tag, ResponseCallback callback) {
        // The body matches getLuckCount except for the endpoint name, so the server can tell the
        // two calls apart only by their URL.
        String url = API_AUTH_SCHEME + API_LUCKYDRAW;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    private static class InstanceHolder {
        private static Api_Dial instance = new Api_Dial();
    }

}
