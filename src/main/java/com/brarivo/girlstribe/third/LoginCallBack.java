/*
 * Receives a sign-in result: either profile fields or a failure message.
 */
package com.brarivo.girlstribe.third;

public interface LoginCallBack {
    void onSuccess(String unionid, String openid, String name, String sex, String avatar, String token);

    void onFailed(String msg);
}
