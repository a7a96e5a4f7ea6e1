/*
 * Posts the "pk/" requests: sending, answering and cancelling a PK request, listing anchors,
 * merging streams, setting or reading PK status, fetching PK seconds, and the yuyan calls. Each
 * request method repeats one pattern: common parameters from CommonHttpRequestParams, the call's
 * own fields, "sign" put last from the filled map, then NetworkHelper.ins().postByJson with the
 * path and the caller's callback. Nothing is kept between calls beyond the single instance
 * returned by ins().
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_LivePk {
    /**
     * Prefix for every path here, e.g. "pk/" + "sendPkReq" gives "pk/sendPkReq".
     */
    private static final String API_LIVE_SCHEME = "pk/";
    private static final String API_PK_REQ = "sendPkReq";
    private static final String API_PK_RSP = "sendPkRsp";
    private static final String API_PK_ANCHOR_LIST = "pkAnchorList";
    private static final String API_MERGE_STREAM = "mergeStream";
    /**
     * The path value is spelled "setPkStaus", matching the method setPkStaus that uses it.
     */
    private static final String API_PK_SET_PK_STATUS = "setPkStaus";
    private static final String API_PK_STATUS = "pkStatus";
    /**
     * Same value as API_PK_FINISHPK below, so cancelPk and sendfinishPk both post to
     * "pk/finishPk": the first with an anchorId, the second without one.
     */
    private static final String API_PK_FINISH_PK = "finishPk";
    private static final String API_PK_CANCLE_PKREQ = "canclePkReq";
    private static final String API_PK_YUYAN = "yuyan";
    private static final String API_PK_YUYAN_BILL = "yuyanBill";
    private static final String API_PK_GET_PKSECOND = "getPkSecond";

    private static final String API_PK_FINISHPK = "finishPk";

    private Api_LivePk() {
    }

    /**
     * Created on the first ins() call through class initialisation, which the JVM runs once.
     */
    private static class InstanceHolder {
        private static Api_LivePk instance = new Api_LivePk();
    }

    public static Api_LivePk ins() {
        return Api_LivePk.InstanceHolder.instance;
    }
    /**
     * The chosen anchor's uid is sent as a String under "anchorId".
     */
    public void sendPkReq(String tag, String uid, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_REQ;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId",uid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Uses the same sendPkReq path as sendPkReq but puts no anchorId key, so the request names no
     * other anchor.
     */
    public void sendRadomPk(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_REQ;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * isAgree is an int sent as given, whereas setPkStaus sends its isAccept as a boolean.
     */
    public void sendPkRsp(String tag, String uid,int isAgree, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_RSP;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", uid);
        params.put("isAgree", isAgree);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void getPkList(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_ANCHOR_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * mergeMapJson is put as one String value, so the posted map holds it as a single field rather
     * than as separate keys.
     */
    public void getMergeStream(String tag,String mergeMapJson,  ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_MERGE_STREAM;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("mergeMapJson",mergeMapJson);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Posts to the finishPk path with anchorId; sendfinishPk reaches the same path with no
     * anchorId.
     */
    public void cancelPk(String tag,String anchorId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_FINISH_PK;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void getPkSecond(String tag,String anchorId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_GET_PKSECOND;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Posts to the separate "canclePkReq" path, not the finishPk path that cancelPk uses.
     */
    public void canclePkReq(String tag,String anchorId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_CANCLE_PKREQ;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * anchorId is a long here, as in sendYuYan and sendYuYanBill, while sendPkReq, sendPkRsp,
     * cancelPk, getPkSecond and canclePkReq take it as a String.
     */
    public void getPkStatus(String tag, long anchorId,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_STATUS;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * cost is an int sent as given, with no range check in this method.
     */
    public void sendYuYan(String tag, long anchorId, int cost, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_YUYAN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);
        params.put("cost", cost);

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void sendfinishPk(String tag, ResponseCallback callback){
        String url = API_LIVE_SCHEME + API_PK_FINISHPK;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void sendYuYanBill(String tag, long anchorId,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_YUYAN_BILL;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", anchorId);

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * isAccept is sent as a boolean to the "setPkStaus" path, with no anchor id.
     */
    public void setPkStaus(String tag, boolean isAccept,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_PK_SET_PK_STATUS;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("isAccept", isAccept);

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
}
