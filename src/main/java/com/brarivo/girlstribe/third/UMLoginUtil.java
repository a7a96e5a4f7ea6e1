/*
 * Wraps Umeng's getPlatformInfo for one Activity and turns its four listener callbacks into either
 * LoginCallBack.onSuccess or onFailed. A completed authorization with a data map passes six keyed
 * values through unchanged, and any of them may be null. A null map, an error or a cancel each end
 * in onFailed with a message, and onStart does nothing.
 */
package com.brarivo.girlstribe.third;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * QQ / WeChat sign-in through Umeng: hands the platform's unionid, openid, name, gender ("男"/"女"),
 * avatar URL and access token to the LoginCallBack.
 */
public class UMLoginUtil {
    private final Activity activity;

    public UMLoginUtil(Activity activity) {
        this.activity = activity;
    }

    public void login(SHARE_MEDIA platform, final LoginCallBack callBack) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // A completion with no data map is reported as a failure instead of calling
                // onSuccess with six nulls.
                if (data == null) {
                    callBack.onFailed("授权失败");
                    return;
                }
                callBack.onSuccess(data.get("unionid"), data.get("openid"), data.get("name"),
                        data.get("gender"), data.get("iconurl"), data.get("accessToken"));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Uses the throwable's own message when there is one, otherwise the generic
                // authorization-failed text.
                callBack.onFailed(t != null ? t.getMessage() : "授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callBack.onFailed("授权取消");
            }
        });
    }

    /**
     * Removes Umeng's stored authorization for both QQ and WeChat; the listener is null, so
     * neither result is observed.
     */
    public void deleteAuth() {
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.QQ, null);
        UMShareAPI.get(activity).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
    }
}
