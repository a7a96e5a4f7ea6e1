/*
 * Keeps the signed-in User as a single shared object in memory and mirrors it as JSON in
 * preferences under "key_user_info". It also holds the session token and related settings in
 * preferences, builds styled text spans for screens, and checks login and registration form input.
 * refreshUserInfo fetches the profile from the server only when a token is stored, and
 * saveUserInfo persists whatever it is given. getLoginUser and loadUserInfo restore the saved
 * user, and logout clears the user and token before sending the user to phone login.
 */
package com.brarivo.girlstribe.manager;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorbedor.baselibrary.event.EventManager;
import com.brarivo.girlstribe.Constant;
import com.brarivo.girlstribe.R;
import com.brarivo.girlstribe.Rt;
import com.brarivo.girlstribe.constant.EventTag;
import com.brarivo.girlstribe.helper.PreferenceHelper;
import com.brarivo.girlstribe.model.User;
import com.brarivo.girlstribe.server.api.Api_User;
import com.brarivo.girlstribe.server.net.JsonResponseCallback;
import com.brarivo.girlstribe.third.UMLoginUtil;
import com.brarivo.girlstribe.ui.activity.PhoneLoginActivity;

import org.json.JSONObject;

public class UserManager {
    /**
     * Passed as the request tag to Api_User.getUserInfoData, so both refresh requests carry this
     * class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * The private constructor means instances come only from ins(), which returns the one object
     * built in InstanceHolder.
     */
    private UserManager() {
    }

    public static UserManager ins() {
        return InstanceHolder.instance;
    }

    /**
     * The JVM runs InstanceHolder's initializer the first time ins() touches it, and class
     * initialization happens once, so every caller shares one UserManager.
     */
    private static class InstanceHolder {
        private static UserManager instance = new UserManager();
    }

    /**
     * This starts as an empty User rather than null, so getLoginUser does not read preferences
     * until saveUserInfo(null) or a failed restore leaves it null.
     */
    public User loginUser = new User();


    /**
     * Silent refresh: it sends no request when getToken() is empty. On errCode 0 with a body, it
     * saves the second token if the server sent one and then replaces and persists loginUser. Any
     * other result changes nothing.
     */
    public void refreshUserInfo() {
        LogUtils.e("refreshUserInfo 2");
        if (!StringUtils.isEmpty(getToken())) {
            Api_User.ins().getUserInfoData(TAG, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean isCache) {
                    LogUtils.e("getUserInfoData11 errCode=" + errCode);
                    if (errCode == 0 && json != null) {
                        // Unlike the overload below, a JsonSyntaxException from this parse is not
                        // caught here.
                        User user = new Gson().fromJson(json.toString(), User.class);
                        if (!StringUtils.isEmpty(user.getRyToken())) {
                            ins().saveRYToken(user.getRyToken());
                        }
                        saveUserInfo(user);
                    }
                    return false;
                }
            });
        }
    }
    /**
     * Same fetch as the no-argument refresh, with a first-login event and a completion callback
     * added. callBack runs only after a successful parse and save. When there is no token, errCode
     * is nonzero, json is null or the JSON is malformed, it is never called, so callers must not
     * wait on it in those cases.
     */
    public void refreshUserInfo(FragmentActivity activity, LoadCallBack callBack) {
        LogUtils.e("refreshUserInfo 1");
        if (!StringUtils.isEmpty(getToken())) {
            Api_User.ins().getUserInfoData(TAG, new JsonResponseCallback() {
                @Override
                public boolean onJsonResponse(JSONObject json, int errCode, String errMsg, int id, boolean isCache) {
                    LogUtils.e("getUserInfoData json1 errCode=" + errCode);
                    if (errCode == 0 && json != null) {
                        User user = null;
                        try {
                            user = new Gson().fromJson(json.toString(), User.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Returning before saveUserInfo keeps the previous loginUser and
                            // stored JSON unchanged when the body cannot be mapped to User.
                            return false;
                        }
                        LogUtils.e("getUserInfoData22 user : " + user.toString());
                        if (!StringUtils.isEmpty(user.getRyToken())) {
                            ins().saveRYToken(user.getRyToken());
                        }
                        saveUserInfo(user);
                        // org.json's optBoolean gives false when the key is missing, so the event
                        // fires only when the server sends the flag as true.
                        boolean isFirstLogin = json.optBoolean("isFirstLogin");
                        if (isFirstLogin) {
                            EventManager.ins().sendEvent(EventTag.ACCOUNT_FIRST_LOGIN, 0, 0, null);
                        }
                        // This runs after saveUserInfo, so getLoginUser inside onComplete already
                        // sees the refreshed user.
                        callBack.onComplete();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Lets callers run follow-up work once refreshUserInfo or loadUserInfo has finished updating
     * the user.
     */
    public interface LoadCallBack{
        void onComplete();
    }

    /**
     * Replaces the in-memory user and writes it through to "key_user_info". A null user stores an
     * empty string, which getLoginUser and loadUserInfo both treat as nothing saved.
     */
    public void saveUserInfo(User user) {
        this.loginUser = user;
        if (loginUser != null) {
            String content = new Gson().toJson(loginUser);
            PreferenceHelper.ins().put("key_user_info", content);
        } else {
            PreferenceHelper.ins().put("key_user_info", "");
        }
    }

    /**
     * A user counts as logged in only when the object exists and its uid is non-empty and not the
     * text "0". For example, uid "0" gives false and uid "1024" gives true. After logout loginUser
     * is null, so this returns false.
     */
    public boolean isLogin() {
        return loginUser != null && !StringUtils.isEmpty(loginUser.getUid()) && !loginUser.getUid().equals("0");
    }

    /**
     * Restores from preferences only when the in-memory user is null. If the stored string is
     * empty, it returns null, so callers must handle a null result after logout.
     */
    public User getLoginUser() {
        if (loginUser == null) {
            String content = PreferenceHelper.ins().getString("key_user_info", "");
            if (!TextUtils.isEmpty(content)) {
                loginUser = new Gson().fromJson(content, User.class);
            }
        }
        return loginUser;
    }

    /**
     * Unlike getLoginUser, this always re-reads preferences and overwrites loginUser, and IM is
     * initialized whether or not a user was saved. If the stored JSON fails to parse, the
     * exception jumps straight to the catch, so Rt.initIM() is skipped on that path. The finally
     * block still invokes callBack in every case, including that failure.
     */
    public void loadUserInfo(LoadCallBack callBack) {
        try {
            String content = PreferenceHelper.ins().getString("key_user_info", "");
            if (!TextUtils.isEmpty(content)) {
                loginUser = new Gson().fromJson(content, User.class);
                LogUtils.e("loadUserInfo loginUser : " + loginUser.toString());
                Rt.initIM();
            }else {
                Rt.initIM();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (null!=callBack){
                callBack.onComplete();
            }
        }
    }

    /**
     * context is cast to Activity, so passing a non-Activity Context throws ClassCastException
     * before any third-party auth is removed.
     */
    public void logout(Context context) {
        loginUser = new User();
        // This overwrites the User set on the previous line with null and stores an empty user
        // string. From then on, getLoginUser returns null until a new user is saved.
        saveUserInfo(null);
        // An empty token makes both refreshUserInfo overloads skip the network call.
        ins().saveToken("");
        UMLoginUtil umLoginUtil = new UMLoginUtil((Activity) context);
        umLoginUtil.deleteAuth();
        // The IM connection is dropped and then initialized again before the login screen opens.
        Rt.disconnectIM();
        Rt.initIM();
        PhoneLoginActivity.start(context);
    }
    /**
     * Builds the nickname in grey followed by a gender icon (sex 1 gives the man icon, any other
     * value the woman icon) and the user-level image scaled to 100 by 50. The anchor-level image
     * is added only when getAuth() is 2.
     */
    public SpannableStringBuilder getUserLevelSpan(User user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(user.getNickname() + " ").setForegroundColor(Rt.getColor(R.color.color_838383))
                .appendImage(user.getSex() == 1 ? R.mipmap.ic_menu_man : R.mipmap.ic_menu_woman, 2)
                .appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
        if (user.getAuth() == 2) {
            spanUtils.appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getAnchorLevel(user.getAnchorLevel())), 100, 50), 2);
        }
        return spanUtils.create();
    }

    /**
     * Same layout as getUserLevelSpan, but the nickname keeps its default color and no
     * anchor-level image is added.
     */
    public SpannableStringBuilder getPortalNameSpan(User user){
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(user.getNickname() + " ")
                .appendImage(user.getSex() == 1 ? R.mipmap.ic_menu_man : R.mipmap.ic_menu_woman, 2)
                .appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
        return spanUtils.create();
    }

    /**
     * Shows the anchor-level image in place of the user level, whatever the user's auth value.
     */
    public SpannableStringBuilder getAnchorLevelSpan(User user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(user.getNickname() + " ").setForegroundColor(Rt.getColor(R.color.color_838383))
                .appendImage(user.getSex() == 1 ? R.mipmap.ic_menu_man : R.mipmap.ic_menu_woman, 2)
                .appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getAnchorLevel(user.getAnchorLevel())), 100, 50), 2);
        return spanUtils.create();
    }

    /**
     * Fixed reward label: the text and the "x1" suffix each get their own color.
     */
    public SpannableStringBuilder getTaskSpan() {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("奖励").setForegroundColor(Rt.getColor(R.color.task_list_color))
                .append("x1").setForegroundColor(Rt.getColor(R.color.guard_num1));
        return spanUtils.create();
    }

    /**
     * Only colors the given text, so the argument can be any string, not just a user name.
     */
    public SpannableStringBuilder getTaskSpan(String user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(user).setForegroundColor(Rt.getColor(R.color.redbag_red_bg));
        return spanUtils.create();
    }

    /**
     * num is appended as given after mark, with a different color for each part.
     */
    public SpannableStringBuilder getLiveValue(String mark, String num) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(mark).setForegroundColor(Rt.getColor(R.color.color_909090))
                .append(num + "").setForegroundColor(Rt.getColor(R.color.colorBack));
        return spanUtils.create();
    }

    /**
     * Renders the user's sign-in count after an "X", for example count 5 becomes "X5".
     */
    public SpannableStringBuilder getSignNum(User user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("连续签到 ").setForegroundColor(Rt.getColor(R.color.white))
                .append("X" + user.getSignInNum()).setForegroundColor(Rt.getColor(R.color.color_F15269));
        return spanUtils.create();
    }

    /**
     * Same layout as getSignNum with the count fixed at 0, for use when no user object is
     * available.
     */
    public SpannableStringBuilder getNoLoginSignNum() {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("连续签到 ").setForegroundColor(Rt.getColor(R.color.white))
                .append("X" + 0).setForegroundColor(Rt.getColor(R.color.color_F15269));
        return spanUtils.create();
    }

    /**
     * The given value sits between two fixed labels and is highlighted in the accent color.
     */
    public SpannableStringBuilder getAnchorMoney(String user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("贡献").setForegroundColor(Rt.getColor(R.color.color_c3c3c3))
                .append(user+"").setForegroundColor(Rt.getColor(R.color.colorAccent))
                .append("守护值").setForegroundColor(Rt.getColor(R.color.color_c3c3c3));
        return spanUtils.create();
    }

    public SpannableStringBuilder getMarkNotice() {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("输入金额已超过可兑换余额").setForegroundColor(Rt.getColor(R.color.color_F15269));
        return spanUtils.create();
    }

    /**
     * The denominator is a fixed "/6", so a count of 3 shows as "3/6" no matter how many tasks
     * exist.
     */
    public SpannableStringBuilder getTaskNum(int user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("今日任务 ").setForegroundColor(Rt.getColor(R.color.white))
                .append(user+"").setForegroundColor(Rt.getColor(R.color.color_F15269))
                .append("/6").setForegroundColor(Rt.getColor(R.color.white));
        return spanUtils.create();
    }

    /**
     * Appends the given text in the toast color after a fixed white prefix.
     */
    public SpannableStringBuilder getHd(String user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("切换至").setForegroundColor(Rt.getColor(R.color.white))
                 .append(user).setForegroundColor(Rt.getColor(R.color.toast_color));
        return spanUtils.create();
    }

    /**
     * getOpenJx and getCloseJx differ only in the fixed prefix text, and both color the argument
     * the same way.
     */
    public SpannableStringBuilder getOpenJx(String user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("镜像开启，观众看到的画面")
                .setForegroundColor(Rt.getColor(R.color.white))
                .append(user).setForegroundColor(Rt.getColor(R.color.toast_color));
        return spanUtils.create();
    }
    public SpannableStringBuilder getCloseJx(String user) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("镜像关闭，观众看到的画面")
                .setForegroundColor(Rt.getColor(R.color.white))
                .append(user).setForegroundColor(Rt.getColor(R.color.toast_color));
        return spanUtils.create();
    }

    /**
     * The number is converted to text and shown in the accent color after the label.
     */
    public SpannableStringBuilder getMlvalue(int num) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append("魅力：")
                .setForegroundColor(Rt.getColor(R.color.color_909090))
                .append(num+"").setForegroundColor(Rt.getColor(R.color.colorAccent));
        return spanUtils.create();
    }

    /**
     * Builds the nickname, gender icon and user-level image, with spaces between them. Each badge
     * entry's toString() is used as the id passed to BadgesManager.getCoverByGid, and each cover
     * is scaled to 50 by 50 in list order. getBadgeList() must not return null, because its size
     * is read before the loop.
     */
    public SpannableStringBuilder getCardNameStr(User user, boolean isAnchor ){
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(user.getNickname() + " ").setForegroundColor(Rt.getColor(R.color.color_838383))
                .appendImage(user.getSex() == 1 ? R.mipmap.ic_menu_man : R.mipmap.ic_menu_woman, 2);
        spanUtils.append( " ");
        spanUtils. appendImage(ImageUtils.scale(ImageUtils.getBitmap(LevelManager.ins().getUserLevel(user.getUserLevel())), 100, 50), 2);
        spanUtils.append( " ");
        if (user.getBadgeList().size() > 0){
            for (int i=0;i<user.getBadgeList().size();i++){
                String s = user.getBadgeList().get(i).toString();
                LogUtils.e("getUserInfoData json : badge_id " + s);
                spanUtils. appendImage(ImageUtils.scale(BadgesManager.ins().getCoverByGid(s), 50, 50), 2);
            }
        }

        return spanUtils.create();
    }


    /**
     * Each save/get pair below reads and writes one preference key. String getters default to "",
     * so an empty result means the value was never saved or was cleared.
     */
    public void saveUnionid(String token){
        PreferenceHelper.ins().put("key_unionid",token,true);
    }
    public String getUnionid(){
       return  PreferenceHelper.ins().getString("key_unionid","");
    }

    /**
     * The token saved here gates both refreshUserInfo overloads, which do nothing while getToken()
     * returns "".
     */
    public void saveToken(String token) {
        LogUtils.e("saveToken");
        PreferenceHelper.ins().put("key_user_token",token,true);
    }
    public String getToken(){
        return  PreferenceHelper.ins().getString("key_user_token","");
    }
    /**
     * Filled from the user profile during refreshUserInfo whenever the server returns a non-empty
     * value.
     */
    public void saveRYToken(String token){
        PreferenceHelper.ins().put("key_rongyun_token",token,true);
    }
    public String getRYToken(){
        return  PreferenceHelper.ins().getString("key_rongyun_token","");
    }
    public void saveDefaultRYToken(String token){
        PreferenceHelper.ins().put("key_default_rongyun_token",token,true);
    }
    public String getDefaultRYToken(){
        return  PreferenceHelper.ins().getString("key_default_rongyun_token","");
    }
    public void saveCustomService(String token){
        LogUtils.e("token : " + token);
        PreferenceHelper.ins().put("key_custom_service",token,true);
    }
    public String getCustomService(){
        return  PreferenceHelper.ins().getString("key_custom_service","");
    }
    public void saveShareUrl(String token){
        PreferenceHelper.ins().put("key_custom_shareurl",token,true);
    }
    public String getShareUrl(){
        return  PreferenceHelper.ins().getString("key_custom_shareurl","");
    }

    public void saveTitle(String token){
        PreferenceHelper.ins().put("key_custom_title",token,true);
    }
    public String getTitle(){
        return  PreferenceHelper.ins().getString("key_custom_title","");
    }

    /**
     * The only boolean pair here, and the getter defaults to false when the key was never written.
     */
    public void saveTree(boolean token){
        PreferenceHelper.ins().put("key_custom_tree",token,true);
    }
    public boolean getTree(){
        return  PreferenceHelper.ins().getBoolean("key_custom_tree",false);
    }

    public void savePercent(String token){
        PreferenceHelper.ins().put("KEY_PERCENT",token,true);
    }
    public String getPercent(){
        return  PreferenceHelper.ins().getString("KEY_PERCENT","");
    }

    public void saveWeekStarUrl(String token){
        PreferenceHelper.ins().put("key_week_starurl",token,true);
    }
    public String getWeekStarUrl(){
        return  PreferenceHelper.ins().getString("key_week_starurl","");
    }


    public void saveLoginSource(String token){
        PreferenceHelper.ins().put("key_user_source",token,true);
    }
    public String getLoginSource(){
        return  PreferenceHelper.ins().getString("key_user_source","");
    }

    public void saveHttpServerDomain(String httpServerDomain) {
        PreferenceHelper.ins().put("http_domain", httpServerDomain, true);
    }

    public String getHttpServerDomain() {
        return PreferenceHelper.ins().getString("http_domain", "");
    }

    /**
     * Stored under a separate key from the HTTP domain, although it uses the same put call.
     */
    public void saveHttpServerKey(String httpServerDomain) {
        PreferenceHelper.ins().put("http_key", httpServerDomain, true);
    }

    public String getHttpServerKey() {
        return PreferenceHelper.ins().getString("http_key", "");
    }

    public void saveIMServerDomain(String userServerDomain) {
        PreferenceHelper.ins().put("im_domain", userServerDomain, true);
    }

    public String getIMServerDomain() {
        return PreferenceHelper.ins().getString("im_domain", "");
    }

    public void saveIMServerKey(String userServerDomain) {
        PreferenceHelper.ins().put("im_key", userServerDomain, true);
    }

    public String getIMServerKey() {
        return PreferenceHelper.ins().getString("im_key", "");
    }
    public void saveImageServerDomain(String imageServerDomain) {
        PreferenceHelper.ins().put("qi_niu_url", imageServerDomain, true);
    }

    public String getImageServerDomain() {
        return PreferenceHelper.ins().getString("qi_niu_url", "");
    }
    public void saveQiNiuToken(String qiNiuToken) {
        PreferenceHelper.ins().put("qi_niu_token", qiNiuToken, true);
    }

    public String getQiNiuToken() {
        return PreferenceHelper.ins().getString("qi_niu_token", "");
    }
    public void saveplatformAgreement(String token){
        PreferenceHelper.ins().put("key_platformAgreement",token,true);
    }
    public String getplatformAgreement(){
        return  PreferenceHelper.ins().getString("key_platformAgreement","");
    }

    /**
     * Checks run in order and only the first failure is toasted: empty phone, phone not matching
     * ZHENGZE_PHONE, then a password that is empty or fails ZHENGZE_PASSWORD. It returns true only
     * when every check passes.
     */
    public boolean checkLogin(String phone, String password) {
        boolean isChecked = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
        } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
        } else if (TextUtils.isEmpty(password) || !password.matches(Constant.ZHENGZE_PASSWORD)) {
            ToastUtils.showShort(Rt.getString(R.string.error_password));
        } else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * Validation order is phone empty, phone format, SMS code, password, repeat empty, then repeat
     * mismatch. For example, a valid phone with an empty code and empty password toasts only the
     * code error. The equals call is safe from null here, because an empty password has already
     * been rejected.
     */
    public boolean checkRegister(String phone, String password,String repeat_password,String smscode) {
        boolean isChecked = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
        } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
        } else if (TextUtils.isEmpty(smscode)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
        } else if ( TextUtils.isEmpty(password)||!password.matches(Constant.ZHENGZE_PASSWORD)) {
            ToastUtils.showShort(Rt.getString(R.string.error_password));
        } else if (TextUtils.isEmpty(repeat_password)) {
            ToastUtils.showShort(Rt.getString(R.string.error_password_again));
        } else if (!password.equals(repeat_password)) {
            ToastUtils.showShort(Rt.getString(R.string.error_password_nosame));
        }else {
            isChecked = true;
        }
        return isChecked;
    }

    /**
     * Same phone checks as checkLogin, followed by a non-empty SMS code in place of the password
     * rules.
     */
    public boolean checkSmsLogin(String phone,String smscode) {
        boolean isChecked = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_empty));
        } else if (!phone.matches(Constant.ZHENGZE_PHONE)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_error));
        } else if (TextUtils.isEmpty(smscode)) {
            ToastUtils.showShort(Rt.getString(R.string.error_mobile_vertify));
        }else {
            isChecked = true;
        }
        return isChecked;
    }
}
