/*
 * Posts the "rank/" requests: a ranking list chosen by type and an anchor list for one anchorId.
 * Each builds the common parameters, puts "sign" last from the filled map, and sends through
 * NetworkHelper.ins().postByJson with the caller's callback.
 */
package com.brarivo.girlstribe.server.api;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_Rank {
    private static final String API_AUTH_SCHEME = "rank/";

    private static final String API_RANK_LIST = "rankList";
    private static final String API_ANCHOR_LIST = "anchorList";

    private Api_Rank() {
    }

    private static class InstanceHolder {
        private static Api_Rank instance = new Api_Rank();
    }

    public static Api_Rank ins() {
        return InstanceHolder.instance;
    }


    /**
     * The type is logged at error level before the request is built, so every call leaves a log
     * line whatever happens to the post.
     */
    public void getRankList(String tag, String type, ResponseCallback callback) {
        LogUtils.e("refreshCallbackjson getRankList" + type);
        String url = API_AUTH_SCHEME + API_RANK_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * anchorid is sent as a String under the key "anchorId".
     */
    public void getAnchorList(String tag, String anchorid, ResponseCallback callback) {
        String url = API_AUTH_SCHEME + API_ANCHOR_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

}
