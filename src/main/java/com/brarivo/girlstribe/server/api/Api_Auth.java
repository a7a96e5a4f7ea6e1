/*
 * Wraps the "auth/" endpoints: password login, registration, sending an SMS code, code login,
 * password reset, third-party login, phone binding and token check. Each method builds a relative
 * URL and starts from the common parameter map. It adds its own fields, puts "sign" last from the
 * filled map, and posts the map as JSON through NetworkHelper; the result is delivered to the
 * callback. login, smsLogin, appLogin and checkToken also attach location from LocationManager,
 * device model and SDK version from DeviceUtils, and a fixed softVersion. register attaches
 * location names only, without coordinates or device data.
 */
package com.brarivo.girlstribe.server.api;

import com.blankj.utilcode.util.DeviceUtils;
import com.dorbedor.basenet.net.ResponseCallback;
import com.brarivo.girlstribe.helper.NetworkHelper;
import com.brarivo.girlstribe.manager.LocationManager;
import com.brarivo.girlstribe.server.net.CommonHttpRequestParams;

import java.util.HashMap;

/**
 * 认证模块接口封装
 */

public class Api_Auth {

    private static final String API_AUTH_SCHEME = "auth/";
    private static final String API_PHONE_LOGIN = "phoneLogin";
    private static final String API_PHONE_REQ = "phoneReg";
    private static final String API_SEND_V_CODE = "sendVcode";
    private static final String API_V_CODE_LOGIN = "vcodeLogin";
    private static final String API_RESET_PWD = "resetPwd";
    private static final String API_THIRD_LOGIN = "thirdLogin";
    private static final String API_BIND_PHONE = "bindPhone";
    private static final String API_CHECK_TOKEN = "checkToken";

    private Api_Auth() {
    }

    /**
     * The instance comes from InstanceHolder, which the JVM initializes on the first call here.
     * Class initialization runs once under the JVM's own locking, so no explicit synchronization
     * is needed.
     */
    public static Api_Auth ins() {
        return Api_Auth.InstanceHolder.instance;
    }

    /**
     * 登录
     * @param tag
     * @param account     登录账号
     * @param password    密码
     * @param callback    回调结果
     */
    public void login(String tag,String account, String password, ResponseCallback callback) {
        // The request combines the account and password with location, device data and the app
        // version string.
        String url = API_AUTH_SCHEME + API_PHONE_LOGIN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();

        // The province is sent under both "address" and "province", with the city on its own. The
        // same three lines recur in register, smsLogin, appLogin and checkToken.
        params.put("address", LocationManager.ins().getProvince());
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        // softVersion is a string literal, not read from the package. The same literal appears in
        // smsLogin, appLogin and checkToken, so a version change means editing all four.
        params.put("softVersion", "3.0.7");
        params.put("mobile", account);
        params.put("password", password);
        params.put("model", DeviceUtils.getModel());
        // "version" is the Android SDK level as an int, which is distinct from the app's
        // softVersion string.
        params.put("version", DeviceUtils.getSDKVersionCode());
        // x and y are sent exactly as LocationManager returns them.
        params.put("x", LocationManager.ins().getX());
        params.put("y", LocationManager.ins().getY());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**注册
     * @param tag
     * @param mobile   手机号
     * @param password 密码
     * @param vcode    验证码
     * @param callback 回调
     */
    public void register(String tag, String mobile, String password, String vcode, ResponseCallback callback) {
        // Registration sends the mobile number, password and verification code plus the three
        // location names. It sends no model, SDK version, softVersion or coordinates, unlike
        // login.
        String url = API_AUTH_SCHEME + API_PHONE_REQ;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();

        params.put("address", LocationManager.ins().getProvince());
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("vcode", vcode);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**发送验证码
     * @param tag
     * @param phoneNumber  手机号
     * @param type 类型
     * @param callback 回调
     */
    public void getPhoneCode(String tag, String phoneNumber, String type,ResponseCallback callback ){
               // The phone number and the caller's type string go through unchanged. This request
               // carries no location or device fields.
               String url = API_AUTH_SCHEME + API_SEND_V_CODE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNumber);
        params.put("type", type);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**短信码登录
     * @param tag
     * @param phoneNumber 手机号
     * @param code 短信验证码
     * @param callback 回调
     */
    public void smsLogin(String tag,String phoneNumber,String code, ResponseCallback callback){
        // The fields match login, except that the SMS code is sent as "vcode" in place of
        // "password".
        String url = API_AUTH_SCHEME + API_V_CODE_LOGIN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("address", LocationManager.ins().getProvince());
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("softVersion", "3.0.7");

        params.put("mobile", phoneNumber);
        params.put("vcode", code);
        params.put("version", DeviceUtils.getSDKVersionCode());
        params.put("model", DeviceUtils.getModel());
        params.put("x", LocationManager.ins().getX());
        params.put("y", LocationManager.ins().getY());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**重置密码
     * @param tag
     * @param phoneNumber 手机号
     * @param pword 新密码
     * @param code 验证码
     * @param callback 回调
     */
    public void resetPassword(String tag, String phoneNumber, String pword, String code, ResponseCallback callback) {
        // Sends the phone number, the new password under "password", and the verification code
        // under "vcode", with no location or device data.
        String url = API_AUTH_SCHEME + API_RESET_PWD;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", phoneNumber);
        params.put("password", pword);
        params.put("vcode", code);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**app授权登录
     * @param tag
     * @param token token
     * @param unionId 平台id
     * @param openId 用户三方id
     * @param sex 性别
     * @param name 用户名
     * @param avatar 用户头像
     * @param type 登录来源
     * @param callback 回调
     */
    public void appLogin(String tag, String token, String unionId, String openId,
                         String sex, String name, String avatar, int type,
                         ResponseCallback callback) {
        // Third-party login sends the platform's identifiers and profile along with the same
        // location and device block as login.
        String url = API_AUTH_SCHEME + API_THIRD_LOGIN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();

        params.put("address", LocationManager.ins().getProvince());
        params.put("city", LocationManager.ins().getCity());
        params.put("province", LocationManager.ins().getProvince());
        params.put("softVersion", "3.0.7");

        params.put("token", token);
        params.put("avatar", avatar);
        params.put("model", DeviceUtils.getModel());
        // The name argument is sent under "nickname".
        params.put("nickname", name);
        params.put("openId", openId);
        params.put("sex", sex);
        // The int type argument is sent under the key "source".
        params.put("source", type);
        // The unionId argument goes out under the key spelled "unioId". Changing that key changes
        // the field name in the request body.
        params.put("unioId", unionId);
        params.put("version", DeviceUtils.getSDKVersionCode());
        params.put("x", LocationManager.ins().getX());
        params.put("y", LocationManager.ins().getY());
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }

    /**绑定手机号
     * @param tag
     * @param mobile 手机号
     * @param vcode 验证码
     * @param callback 回调结果
     */
    public void bindPhone(String tag, String mobile, String vcode, ResponseCallback callback) {
        // Sends only the mobile number and verification code on top of the common parameters.
        String url = API_AUTH_SCHEME + API_BIND_PHONE;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("mobile", mobile);
        params.put("vcode", vcode);
        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    /**自动登录
     * @param tag
     * @param callback 回调
     */
    public void checkToken(String tag, ResponseCallback callback){
        // Takes no account fields. Apart from what getCommonParams supplies, it sends only
        // location, device and app version data.
        String url = API_AUTH_SCHEME + API_CHECK_TOKEN;
        HashMap<String, Object> params = CommonHttpRequestParams.getCommonParams();
        params.put("address", LocationManager.ins().getProvince());
        params.put("version", DeviceUtils.getSDKVersionCode());
        params.put("city", LocationManager.ins().getCity());
        params.put("softVersion", "3.0.7");
        params.put("model", DeviceUtils.getModel());
        params.put("province", LocationManager.ins().getProvince());
        params.put("x", LocationManager.ins().getX());
        params.put("y", LocationManager.ins().getY());

        params.put("sign", CommonHttpRequestParams.sortMapByValues(params));
        NetworkHelper.ins().postByJson(tag, url, params, callback);
    }
    /**
     * Holder class for the lazily created singleton returned by ins().
     */
    private static class InstanceHolder {
        private static Api_Auth instance = new Api_Auth();
    }
}
