/*
 * Builds signed POST requests under the "userProp/" path for a user's props: package gifts, chat
 * props, danmu and horn counts, cars, and guard purchases. Each method takes a fresh map from
 * CommonHttpRequestParams.getCommonParams(), adds its own fields, puts "sign" from sortMapByValues
 * over that map, and hands it with the tag and callback to NetworkHelper.postByJson. The single
 * instance comes from ins() and holds no state.
 */
package com.brarivo.girlstribe.server.api;

import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.model.GiftBean;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

public class Api_UserProp {
    /**
     * Prefix joined in front of each endpoint name; for example "userProp/" + "buyCar" gives the
     * path "userProp/buyCar".
     */
    private static final String API_USER_SCHEME = "userProp/";
    private static final String API_GIFT = "gift";
    private static final String API_CHAT_PROP = "chatProp";
    private static final String API_DANMU = "danmu";
    private static final String API_CAR = "car";
    private static final String API_BUY_CAR = "buyCar";
    private static final String API_SET_SHOW_CAR = "setShowCar";
    private static final String API_BUY_GUARD = "buyGuard";
    private static final String API_BUY_CHAT_PROP = "buyChatprop";
    private static final String API_LABA="laba";


    private Api_UserProp() {

    }

    /**
     * The JVM initializes this holder class only on first access, so the single Api_UserProp is
     * created the first time ins() runs.
     */
    private static class InstanceHolder {
        private static Api_UserProp instance = new Api_UserProp();
    }

    public static Api_UserProp ins() {
        return InstanceHolder.instance;
    }

    /**
     * The read-only queries here and below send only the common parameters and the sign.
     */
    public void getPackageGifts(String tag, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_GIFT;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    public void getChatProp(String tag, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_CHAT_PROP;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    public void getDanmuRest(String tag, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_DANMU;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    public void getCars(String tag, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_CAR;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    public void setShowCar(String tag, int gid, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_SET_SHOW_CAR;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // The caller's gid is put before the sign, so it is part of the map the sign is computed
        // from.
        params.put("gid", gid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    /**
     * Calls giftBean.getGid(), so a GiftBean must be passed. The gid and the number of days are
     * sent together to buyCar.
     */
    public void bugCar(String tag, GiftBean giftBean, int days, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_BUY_CAR;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("gid", giftBean.getGid());
        params.put("days", days);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    /**
     * The gid of the passed GiftBean is sent under the key "type", and the quantity goes under
     * "num".
     */
    public void bugChatProp(String tag, GiftBean giftBean, int num, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_BUY_CHAT_PROP;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", giftBean.getGid());
        params.put("num", num);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

    /**
     * Posts to buyGuard with anchorId and type as strings.
     */
    public void bugGuard(String tag, String anchorId, String type, ResponseCallback callback){
        String url =  API_USER_SCHEME+API_BUY_GUARD;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId",anchorId);
        params.put("type",type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }

    /**
     * Also posts to buyGuard, but sends anchorId as a long and type as an int, and the count
     * argument goes under the key "id".
     */
    public void bugNewGuard(String tag,long anchorId,int type, int count,ResponseCallback callback){
        String url =  API_USER_SCHEME+API_BUY_GUARD;
        HashMap<String,Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId",anchorId);
        params.put("type",type);
        params.put("id",count);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url,params,callback);
    }
    /**
     * Sends only the common parameters and the sign to the "laba" endpoint.
     */
    public void getLabaRest(String tag, ResponseCallback callback) {
        String url = API_USER_SCHEME + API_LABA;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag,url, params, callback);
    }

}
