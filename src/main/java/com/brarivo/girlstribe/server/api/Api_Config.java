/*
 * Wraps the "config/" endpoints and uses three NetworkHelper paths. getBaseConfig, getAppStatus,
 * both getQiNiuTokens overloads, getUdid and getClipboard call getAppState with a small map or
 * null and no sign. getUpdateUrl calls getUpdate. Every other method builds the common map, adds
 * "sign" last, and calls postByJson. The getAppState calls that take arguments put them in a query
 * string appended to the URL, apart from getBaseConfig, which passes a map. The singleton comes
 * from a holder class, as in the other API classes.
 */
package com.brarivo.girlstribe.server.api;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

/**
 * 配置模块接口封装
 */

public class Api_Config {

    private static final String API_CONFIG_SCHEME = "config/";
    private static final String API_BASE = "base";
    private static final String API_MAINTAIN = "maintain";
    private static final String API_QI_NIU_TOKEN = "qiniuToken";
    private static final String API_BANNER_LIST = "bannerList";
    private static final String API_PROP_LIST = "propList";
    private static final String API_NOTICE_LIST = "noticeList";
    private static final String API_GET_UPDATE_URL = "version";
    private static final String API_GET_CLIPBOARD = "shareBindStep2";
    private static final String API_GET_GUARD_DATA = "guardConfigList";
    private static final String API_GET_LEVEL_DATA = "levelList";
    private static final String API_SEND_HEART = "heart";
    private static final String API_GET_BADGELIST = "badgeList";
    private static final String API_GET_HUODONG = "roomActivityList";

    private Api_Config() {
    }

    public static Api_Config ins() {
        return Api_Config.InstanceHolder.instance;
    }

    /**
     * 获取基础配置
     *
     * @param tag
     * @param callback
     */
    public void getBaseConfig(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_BASE;
        // This map is built from scratch rather than from getCommonParams, so only "udid" is sent,
        // with no sign.
        HashMap<String, Object> param = new HashMap<>();
        // The udid value is the device IMEI from PhoneUtils.
        param.put("udid", PhoneUtils.getIMEI());
        // The IMEI is read a second time here just for the log line.
        LogUtils.e("getBaseConfig  " + PhoneUtils.getIMEI());
        NetworkHelper.ins().getAppState(tag, url, param, callback);
    }

    /**
     * 检查app运行状态
     *
     * @param tag
     * @param callback
     */
    public void getAppStatus(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_MAINTAIN;
        // Passing null means the request carries nothing beyond the URL itself.
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }

    /**
     * 获取七牛通用token
     *
     * @param tag
     * @param callback
     */
    public void getQiNiuTokens(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_QI_NIU_TOKEN;
        // This overload takes no file key. The overload below adds one to the query string.
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }

    /**
     * 获取七牛指定令牌
     *
     * @param tag
     * @param fileKey
     * @param callback
     */
    public void getQiNiuTokens(String tag, String fileKey, ResponseCallback callback) {
        // fileKey travels in the query string built here. For example, fileKey "a1" gives
        // "config/qiniuToken?fileKey=a1".
        String url = API_CONFIG_SCHEME + API_QI_NIU_TOKEN + "?fileKey=" + fileKey;
        HashMap<String, Object> params = new HashMap<>();
        params.put("fileKey", fileKey);
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }

    /**
     * 获取用户 Banner
     *
     * @param tag
     * @param callback
     */
    public void getBanners(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_BANNER_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // Banners need no fields of their own, only the common parameters and the sign.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * 获取可购买礼物列表
     * @param tag
     * @param callback
     */
    public void getGiftList(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_PROP_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * 获取系统通知
     * @param tag
     * @param callback
     */
    public void getSystemNotice(String tag, int localId, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_NOTICE_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // localId is the caller's int, sent unchanged next to the common fields.
        params.put("localId", localId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    /**
     * 获取最新app 更新地址
     *
     * @param tag
     * @param callback
     */
    public void getUpdateUrl(String tag, ResponseCallback callback) {
        String url = API_CONFIG_SCHEME + API_GET_UPDATE_URL;
        LogUtils.e("urlupdate  " + url);
        // The update check goes through NetworkHelper.getUpdate, a separate path from both
        // getAppState and postByJson, and passes null parameters.
        NetworkHelper.ins().getUpdate(tag, url, null, callback);
    }

   /**
    * @param tag
    * @param udid
    * @param callback
    * @description 获取剪切板数据
    */
    public void getUdid(String tag, String udid, ResponseCallback callback) {
        // This hits the same shareBindStep2 endpoint as getClipboard but sends only udid. For
        // example, udid "u1" gives "config/shareBindStep2?udid=u1".
        String url = API_CONFIG_SCHEME + API_GET_CLIPBOARD +"?"+ "udid=" + udid;
        LogUtils.e("requesturl" + url);
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }

    public void getClipboard(String tag,String udid,String uid,ResponseCallback callback){
        // This adds the uid as "puid". For example, udid "u1" and uid "42" give
        // "config/shareBindStep2?udid=u1&puid=42".
        String url = API_CONFIG_SCHEME + API_GET_CLIPBOARD +"?"+ "udid=" + udid + "&puid="+uid;
        LogUtils.e("requesturl" + url);
        NetworkHelper.ins().getAppState(tag, url, null, callback);
    }

    /**获取守护配置*/
    public void getGuardData(String tag,int type,ResponseCallback callback){
        String url = API_CONFIG_SCHEME + API_GET_GUARD_DATA;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // The guard type is an int here, whereas getLevelData sends its type as a String.
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void getLevelData(String tag, String type, ResponseCallback callback){
        String url = API_CONFIG_SCHEME + API_GET_LEVEL_DATA;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // type is a String here, so the map holds text rather than a number.
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    public void liveHeart(String tag, int liveId, ResponseCallback callback){
        String url = API_CONFIG_SCHEME + API_SEND_HEART;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        // Sends the live room's int id under "liveId" with the common fields and the sign.
        params.put("liveId", liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    public void getBadgeList(String tag, ResponseCallback callback){
        // Only the common parameters and the sign are sent.
        String url = API_CONFIG_SCHEME + API_GET_BADGELIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
      public void getHuodongList(String tag, ResponseCallback callback){
        // This posts to the "roomActivityList" endpoint with only the common parameters and the
        // sign.
        String url = API_CONFIG_SCHEME + API_GET_HUODONG;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    /**
     * Holder class for the lazily created singleton returned by ins().
     */
    private static class InstanceHolder {
        private static Api_Config instance = new Api_Config();
    }


}
