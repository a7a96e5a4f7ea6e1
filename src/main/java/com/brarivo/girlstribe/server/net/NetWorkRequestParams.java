/*
 * Holds the parameter names used as keys in request maps; every member is a public static final
 * constant, all of them String except the int PLATFORM_ANDROID.
 */
package com.brarivo.girlstribe.server.net;

/**
 * 请求参数定义
 * <p>
 */
public class NetWorkRequestParams {
    public static final String UID = "uid";
    public final static String TOUID = "touid";
    /**
     * Same value as ROOM_ID, so either constant names the same key.
     */
    public final static String ROOMID = "roomid";
    public final static String CITY = "city";
    /**
     * Named IMEI but holds "udid", the key getCommonParams fills with the device id;
     * getBannerCommonParams sends its identifier under a literal "imei" instead.
     */
    public static final String IMEI = "udid";
    public static final String OS = "os";
    public static final String VERSION = "version";
    /**
     * TIME and TIMESTAMP share "timestamp", the key getCommonParams sets.
     */
    public static final String TIME = "timestamp";
    public static final String C_ID = "cid";
    public final static String TYPE = "type";
    public static final String SIGN = "sign";
    public final static String TAGS = "tags";
    public final static String VIDS = "vids";
    public static final String V_ID = "vid";

    public static final String LANGUAGE = "language";
    public static final String TIMESTAMP = "timestamp";
    public static final String PAGE = "page";
    public static final String ROWS = "rows";

    public static final String ROOM_ID = "roomid";
    /**
     * "channel" is the key the common and banner builders set; CHANNEL_ID is a separate
     * "channelId" key.
     */
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_ID = "channelId";
    public static final String OWNER_ID = "owner";
    /**
     * "deviceId" is a different key from the "udid" held by IMEI.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String PLATFORM_TYPE = "platformType";
    public static final String ACTORNAME = "actorname";
    public static final String HEAD_PIC = "headpic";
    public static final String HEAD_PIC_THUMB = "headpicthumb";

    public static final String TOKEN = "token";
    public static final String FID = "fid";
    public static final String CONTENT = "content";
    public static final String START = "start";
    public static final String NAME = "name";
    public static final String MOBILE = "mobile";
    public static final String TELCODE = "telcode";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String TELNUM = "telnum";
    public static final String TID = "tid";
    /**
     * PHONE, MOBILE and TELNUM are distinct keys, not aliases.
     */
    public static final String PHONE = "phone";

    public static final String NETWORK_STATE = "networkstate";
    /**
     * Matches the "versioncode" key set by getBannerCommonParams; VERSION is a different key.
     */
    public static final String VERSION_CODE = "versioncode";

    /**
     * TAG_ID and TAGID both hold "tagId".
     */
    public static final String TAG_ID = "tagId";
    public static final String CLIENT_ID = "clientId";
    public static final String TAG_TYPE = "tagType";
    public static final String COLUMNID = "columnId";
    public static final String TAGID = "tagId";
    public static final String DES = "des";
    public static final String FILE = "file";

    public static final String GIFT_ID = "giftId";
    public static final String GIFT_NAME = "giftName";
    public static final String PRICE = "price";
    public static final String START_TIME = "startTime";
    public static final String GIFT_TYPE = "giftType";
    /**
     * The sent key is "num", not the constant's name.
     */
    public static final String GIFT_NUM = "num";

    /**
     * Same value as RECONUM.
     */
    public static final String RECO_NUM = "recoNum";
    public static final String OBJ_ID = "objId";
    public static final String TYPEID = "typeId";
    public static final String REASON = "reason";

    public static final String SPECIALID = "specialId";
    /**
     * Key that getBannerCommonParams fills with the login source.
     */
    public static final String SOURCE = "source";
    public static final String UNIONID = "unionid";
    public static final String DISPLAY = "display";

    /**
     * "isOfficial" and IS_OFFICAL's "isOffical" are distinct strings, so the two constants are not
     * interchangeable.
     */
    public static final String IS_OFFICIAL = "isOfficial";
    public static final String FLAG = "flag";
    public static final String LOCATION = "locaiton";
    public static final String SORT = "sort";

    public static final String MAC = "mac";
    public static final String RECONUM = "recoNum";
    public static final String SERIAL_NUMBER = "serialnumber";
    public static final String IS_OFFICAL = "isOffical";

    public static final String IMSI = "imsi";
    public static final String CPU = "cpu";
    public static final String MEMORY = "memory";

    public static final String STORAGE = "storage";
    public static final String OS_VERSION = "osVersion";
    public static final String MODEL = "model";

    /**
     * Key under which getBannerCommonParams stores its hash.
     */
    public static final String NCODE = "ncode";

    public static final String ARTIST_ID = "artistid";
    public static final String LR_ID = "lrid";
    public static final String MORE = "more";

    public static final String TITLE = "title";

    public static final String ISAUTH = "isauth";
    public static final String BUID = "buid";

    /**
     * An int, not a key name; the os parameter in CommonHttpRequestParams is the string "1", not
     * this value.
     */
    public static final int PLATFORM_ANDROID = 2;

    public static final String ANCHORPOSTER = "anchorposter";

    public static final String ROOM_OWNER = "roomOwner";

    public static final String SEX = "sex";
    public static final String PROVINCE = "province";

    public static final String NOTICE = "notice";
    public static final String PLATFORM = "platform";
}
