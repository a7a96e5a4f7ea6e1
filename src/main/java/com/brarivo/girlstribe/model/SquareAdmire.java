/*
 * Serializable tip record with setters for every field, so callers can build one locally as well
 * as read it.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A tip given to a post.
 */
public class SquareAdmire implements Serializable {

    /**
     * uid can be set but has no getter, so nothing outside this class reads it back.
     */
    private String uid;
    private String avatar;
    private String nickname;
    private String goldCoin;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(String goldCoin) {
        this.goldCoin = goldCoin;
    }
}
