/*
 * Builds and posts the requests for live rooms: listing and starting or stopping broadcasts,
 * joining and leaving rooms, heartbeats, chat, gifts, follows, letters and mute or block settings.
 * Every request method follows one pattern: take CommonHttpRequestParams.getCommonParams(), put
 * the call's own fields, put "sign" last from the filled map, then hand tag, the "live/" path, the
 * map and the caller's callback to NetworkHelper.ins().postByJson. The methods return void, so any
 * result reaches the caller through that callback. sendGift and the location-based calls also read
 * the GiftSendManager and LocationManager singletons at the moment they run.
 */
package com.brarivo.girlstribe.server.api;

import com.blankj.utilcode.util.LogUtils;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.manager.GiftSendManager;
import com.brarivo.girlstribe.manager.LocationManager;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

/**
 * Apart from the single instance, the only fields are constant path strings, so concurrent callers
 * share nothing mutable in this class.
 */
public class Api_Live {
    /**
     * Prefix joined with each endpoint name below to form the request path, e.g. "live/" +
     * "liveList" gives "live/liveList".
     */
    private static final String API_LIVE_SCHEME = "live/";
    /**
     * Shared by getLiveList and getHotLiveList; the second adds the location flag and coordinates
     * on the same path.
     */
    private static final String API_LIVE_LIST = "liveList";
    private static final String API_LIVE_RECORD_LIST = "liveRecordList";
    //请求玩法游戏列表
    private static final String API_GAME_LIST = "gameList";
    //开始直播
    private static final String API_LIVE_START = "liveStart";
    //结束直播
    private static final String API_LIVE_STOP = "liveStop";
    private static final String API_LIVE_FOLLOW_LIST = "liveFollowList";
    //直播踢人警告
    private static final String API_KICK_LIVE = "kickLive";
    //推流通知
    private static final String API_LIVE_HEART = "liveHeart";
    private static final String API_BAN_USER = "banUser";
    //观众心跳
    private static final String API_LIVE_WATCH_HEART = "watchHeart";
    //发送弹幕消息
    private static final String API_LIVE_CHAT = "liveChat";
    //多人进入直播间
    private static final String API_INTER_ROOM = "interRoom";
    //退出直播间（观众调用）
    private static final String API_OUT_ROOM = "outerRoom";
    //房间人员信息
    private static final String API_ROOM_PERSON = "roomInfo";
    //发送私信
    private static final String API_LETTER = "letter";
    //私信列表
    private static final String API_LETTER_LIST = "letterList";
    private static final String API_LEAVE_SWITCH = "leaveSwitch";
    private static final String API_BLACK_CHAT = "blackChat";
    private static final String API_IS_BLACK_CHAT = "isBlackChat";

    private static final String API_SEND_GIFT = "sendGift";
    private static final String API_FOLLOW = "follow";
    private static final String API_BLACK_User = "blackUser";

    /**
     * Private so that the holder's instance is the only one; callers reach it through ins().
     */
    private Api_Live() {
    }

    /**
     * Holder idiom: the JVM initialises InstanceHolder on the first ins() call, and class
     * initialisation runs once even with concurrent callers, so no explicit locking is needed.
     */
    private static class InstanceHolder {
        private static Api_Live instance = new Api_Live();
    }

    public static Api_Live ins() {
        return Api_Live.InstanceHolder.instance;
    }
    /**
     * liveId is put as the String passed in, whereas banUser, liveStop, kickLive and other calls
     * put an int under the same key.
     */
    public void enterRoom(String tag, String liveid, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_INTER_ROOM;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveid);
        // The map is handed to sortMapByValues in its current state, so "sign" must be the last
        // entry added; a field put after this line would be posted but not be among what the sign
        // was built from.
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Builds the same map as enterRoom from the same String liveId, differing only in the path.
     */
    public void outRoom(String tag, String liveid, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_OUT_ROOM;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Sends no location keys at all, so the shared liveList path gets only type plus the common
     * parameters from this call.
     */
    public void getLiveList(String tag, String type, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * x and y from LocationManager are always sent here, even when isOpenLoc is false, unlike
     * liveStart, which adds coordinates only when its flag is set.
     */
    public void getHotLiveList(String tag, String type, boolean isOpenLoc,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("location",isOpenLoc);
        params.put("x", LocationManager.ins().getX());
        params.put("y", LocationManager.ins().getY());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * The body is only the common parameters and sign, as in watchHeart, liveRecordList and
     * getFollowLiveList.
     */
    public void getGameList(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_GAME_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * City and province are always included; isloc is sent as "location" and also decides whether
     * coordinates are attached, and ispk goes out under the key "pk".
     */
    public void liveStart(String tag, boolean isloc,boolean ispk, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_START;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("location",isloc);
        params.put("pk",ispk);
        // With isloc false the map has no x or y keys at all, rather than empty or zero values.
        if (isloc){
            params.put("x", LocationManager.ins().getX());
            params.put("y", LocationManager.ins().getY());
        }
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Posts to the same liveStart path as liveStart but with only city and province, so the
     * request carries no location, pk, x or y keys.
     */
    public void liveNogameStart (String tag, ResponseCallback callback){
        String url = API_LIVE_SCHEME + API_LIVE_START;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    /**
     * useruid is sent as a String under "uid", while blackChat, blackUser and isBlackChat put a
     * long under that key.
     */
    public void banUser(String tag,String useruid, int liveId,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_BAN_USER;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("uid", useruid);
        params.put("liveId", liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * The caller's isKick flag is sent unchanged next to the int liveId.
     */
    public void liveStop(String tag,  int liveId,boolean isKick,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_STOP;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("isKick",isKick);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void kickLive(String tag, int liveId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_KICK_LIVE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Carries the room's liveId; the other heartbeat, watchHeart, names no room and sends only the
     * common parameters.
     */
    public void liveHeart(String tag, int liveId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_HEART;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void watchHeart(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_WATCH_HEART;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * msg and type are put as given with no empty or length check here, so an empty or null msg
     * reaches postByJson unchanged.
     */
    public void chat(String tag, int liveId,String msg,int type, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_CHAT;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("msg", msg);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    public void getAudience(String tag, int liveId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_ROOM_PERSON;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * localId is sent as given under "localId" to the letter list path.
     */
    public void getMessages(String tag, int localId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LETTER_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("localId", localId);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * The argument order (isLeave, liveId) differs from the order the fields are put, which has no
     * effect because params is a HashMap keyed by name.
     */
    public void leaveSwitch(String tag,  boolean isLeave,int liveId, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LEAVE_SWITCH;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveId);
        params.put("isLeave",isLeave);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Takes no gift data as arguments: every gift field is read from the GiftSendManager singleton
     * when this runs, so the caller must fill that manager first, and values set after this call
     * are not in this request.
     */
    public void sendGift(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_SEND_GIFT;
        // getGiftType() becomes the boolean isBag below: a type of 1 gives true, and any other
        // value, such as 0 or 2, gives false.
        GiftSendManager giftSendManager = GiftSendManager.ins();
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("anchorId", giftSendManager.getAnchoruid());
        params.put("combo", giftSendManager.getCombo());
        params.put("count", giftSendManager.getCount());
        params.put("gid", giftSendManager.getGid());
        // gift type 1 means the gift comes from the bag
        params.put("isBag", giftSendManager.getGiftType() == 1);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * anchorId is sent under the key "targetId", and isFollow is sent as given, so both values of
     * the flag use this one path.
     */
    public void follow(String tag,String anchorId, boolean isFollow, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_FOLLOW;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("targetId", anchorId);
        params.put("isFollow", isFollow);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        // Logged after sign is added, so the line shows the same map that is posted next.
        LogUtils.e("follow params "+ params.toString());
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * content is put as given and destUid as a long.
     */
    public void sendLetter(String tag, String content, long destUid, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LETTER;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("content", content);
        params.put("destUid", destUid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    //禁言管理员设置
    public void blackChat(String tag, boolean isBlack, int liveid, long useruid,ResponseCallback callback) {

        // Sends isBlack together with the room and user ids; isBlackChat below posts the same
        // liveId and uid pair without isBlack.
        String url = API_LIVE_SCHEME + API_BLACK_CHAT;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("isBlack", isBlack);
        params.put("liveId", liveid);
        params.put("uid",useruid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    //拉黑（黑名单设置）
    public void blackUser(String tag, long useruid, int type,ResponseCallback callback) {
         // type is an int sent as given, next to the user's uid as a long; unlike blackChat no
         // liveId is sent.
         String url = API_LIVE_SCHEME + API_BLACK_User;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("type", type);
        params.put("uid",useruid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Same liveId and uid fields as blackChat but no isBlack value.
     */
    public void isBlackChat(String tag, int liveid, long useruid,ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_IS_BLACK_CHAT;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("liveId", liveid);
        params.put("uid",useruid);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Body is only the common parameters and sign.
     */
    public void liveRecordList(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_RECORD_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**
     * Body is only the common parameters and sign, on the "liveFollowList" path.
     */
    public void getFollowLiveList(String tag, ResponseCallback callback) {
        String url = API_LIVE_SCHEME + API_LIVE_FOLLOW_LIST;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));

        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
}
