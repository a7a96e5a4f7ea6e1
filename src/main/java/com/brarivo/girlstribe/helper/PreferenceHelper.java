/*
 * Names the single SharedPreferences file used for app-wide values and the keys stored in it.
 * ins() hands out the utilcode SPUtils wrapper for that file, and callers read and write through
 * it by these keys.
 */
package com.brarivo.girlstribe.helper;

import com.blankj.utilcode.util.SPUtils;

public class PreferenceHelper {
    // SP
    static final String SHARE_NAME = "girls_tribe_share_preference";

    /**
     * Each constant's string is the stored key itself, so changing one leaves values saved under
     * the old string unreachable. KEY_PERCENT is stored under its upper-case spelling.
     */
    public static final String KEY_USER_TOKEN = "key_user_token";
    public static final String KEY_RONGYUN_TOKEN = "key_rongyun_token";
    public static final String KEY_DEFAULT_RONGYUN_TOKEN = "key_default_rongyun_token";
    public static final String KEY_UNIONID = "key_unionid";
    public static final String KEY_USER_LOCATION = "key_user_location";
    public static final String HTTP_SERVER_DOMAIN = "http_domain";
    public static final String HTTP_SERVER_KEY = "http_key";
    public static final String IM_SERVER_DOMAIN = "im_domain";
    public static final String IM_SERVER_KEY = "im_key";
    public static final String KEY_USER_INFO = "key_user_info";
    public static final String KEY_LAST_LOGIN = "key_last_login";
    public static final String KEY_QI_NIU_URL = "qi_niu_url";
    public static final String KEY_QI_NIU_TOKEN = "qi_niu_token";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String KEY_CUSTOM_SERVICE = "key_custom_service";
    public static final String KEY_CUSTOM_TITLE = "key_custom_title";
    public static final String KEY_CUSTOM_SHAREURL = "key_custom_shareurl";
    public static final String KEY_CUSTOM_TREE = "key_custom_tree";
    public static final String KEY_PERCENT = "KEY_PERCENT";
    public static final String KEY_WEEK_STARUrl = "key_week_starurl";
    public static final String KEY_USER_SOURCE = "key_user_source";
    public static final String KEY_PLATFORM_AGREEMENT = "key_platformAgreement";

    /**
     * Every call asks SPUtils for the store named SHARE_NAME, so all keys here share one
     * preferences file. Renaming SHARE_NAME would switch reads to a different file.
     */
    public static SPUtils ins(){
        return SPUtils.getInstance(SHARE_NAME);
    }
}
