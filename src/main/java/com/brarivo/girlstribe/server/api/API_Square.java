/*
 * Wraps the server's square endpoints: listing, detail, posting, deleting, liking, commenting,
 * deleting a comment, listing exchanges and tipping. Every method follows the same order. It
 * builds a relative URL from the "square/" prefix plus an endpoint name and starts from the shared
 * map returned by CommonHttpRequestParams.getCommonParams. It then adds its own fields and puts
 * "sign", computed by sortMapByValues from the filled map, last. Finally it hands the map to
 * NetworkHelper's JSON POST together with the caller's tag and callback. Results arrive only
 * through the callback; no method returns data or keeps state beyond the singleton.
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

/**
 * 首页动态api
 */

public class API_Square {

    /**
     * volatile makes the instance written inside the lock visible to threads that read the field
     * in ins() without taking the lock.
     */
    private static volatile API_Square api = null;
    private static final String API_FEED_SCHEME = "square/";
    private static final String API_SQUARE = "list";
    private static final String API_COMMIT_SQUARE = "issue";
    private static final String API_DELETE = "delete";//动态删除
    private static final String API_SEND_ZAN = "zan";
    private static final String API_PING = "ping";
    private static final String API_PING_DEL = "pingDel";
    private static final String API_DETAIL = "detail";
    private static final String API_EXCHANGE_LIST = "exchangeList";
    private static final String API_DA_SHANG = "shang";

    private API_Square() {
    }

    /**
     * Double-checked lazy creation. The outer check skips locking once the instance exists, and
     * the inner check stops two threads that both saw null from each building one.
     */
    public static API_Square ins() {
        if (api == null) {
            synchronized (API_Square.class) {
                if (api == null) {
                    api = new API_Square();
                }
            }
        }
        return api;
    }

    /**
     * squareId is sent as a String here, while getDetail and sendPing send it as an int.
     */
    public void deleteSquare(String tag, String squareId,ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_DELETE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId)  ;
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * The squareId argument goes out under the key "index", not "squareId". type is passed through
     * unchanged.
     */
    public void getDynamicList(String tag, String squareId,String type, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_SQUARE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("index", squareId)  ;
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * squareId is an int in this method, so the map holds an Integer for it.
     */
    public void getDetail(String tag, int squareId, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_DETAIL;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * No fields of its own; the request carries only the common parameters and the sign.
     */
    public void getExchangeList(String tag, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_EXCHANGE_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * The nine image slots pair with the nine lock slots by number, and video, videoCover and
     * videoLock describe a single video. Every argument is put as given, and a HashMap keeps null
     * values, so unused slots still appear as keys in the map passed on.
     */
    public void sendSquare(String tag, String content,
                           String img1, String img2, String img3, String img4, String img5, String img6, String img7, String img8, String img9,
                           String lock1,String lock2,String lock3,String lock4,String lock5,String lock6,String lock7,String lock8,String lock9,
                           String type,String video,String videoCover,String videoLock,ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_COMMIT_SQUARE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("content", content);
        params.put("img1", img1);
        params.put("img2", img2);
        params.put("img3", img3);
        params.put("img4", img4);
        params.put("img5", img5);
        params.put("img6", img6);
        params.put("img7", img7);
        params.put("img8", img8);
        params.put("img9", img9);
        params.put("lock1", lock1);
        params.put("lock2", lock2);
        params.put("lock3", lock3);
        params.put("lock4", lock4);
        params.put("lock5", lock5);
        params.put("lock6", lock6);
        params.put("lock7", lock7);
        params.put("lock8", lock8);
        params.put("lock9", lock9);
        params.put("type", type);
        params.put("video", video);
        params.put("videoCover", videoCover);
        params.put("videoLock", videoLock);
        // The sign is computed only after all twenty-three post fields are in the map, so it is
        // built from the complete request.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * A comment on a square needs the square's int id, the content, a type and byUid, all sent
     * under their argument names.
     */
    public void sendPing(String tag, String byUid, String content
            , int squareId, String type, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_PING;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("byUid", byUid);
        params.put("content", content);
        params.put("squareId", squareId);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Removes a comment by its int exchangeId rather than by a square id.
     */
    public void delPing(String tag, int exchangeId, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_PING_DEL;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("exchangeId", exchangeId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }


    /**
     * Both the coin amount and the square id are sent as ints.
     */
    public void sendShang(String tag, int goldCoin, int squareId, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_DA_SHANG;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("goldCoin", goldCoin);
        params.put("squareId", squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Like deleteSquare, this takes squareId as a String.
     */
    public void sendZan(String tag, String squareId, ResponseCallback callback) {
        String url = API_FEED_SCHEME + API_SEND_ZAN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("squareId", squareId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }



}
