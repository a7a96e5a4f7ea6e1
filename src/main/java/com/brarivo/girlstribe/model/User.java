/*
 * Serializable user profile: identity and profile text, levels with experience, coin balances and
 * totals, social counts and flags, sign-in state and a token. Most fields are read-only; phone,
 * auth, goldCoin, fans, follows, follow and reject have setters, so those are the values callers
 * update on a loaded user instead of fetching it again.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user: the logged-in one, an anchor, or a row of a user list. uid is a string of digits.
 * badgeList holds badge ids.
 */
public class User implements Serializable {

    private String uid;
    private String nickname;
    private String avatar;
    private int sex;
    private String signature;
    private String hobby;
    private String constellation;
    private String phone;
    private String city;
    private int auth;
    private int userLevel;
    private int anchorLevel;
    /**
     * Experience and coin amounts are long, while levels and counts such as fans and follows are
     * int.
     */
    private long userExp;
    private long anchorExp;
    private int vipLevel;
    private long vipExp;
    private int guardType;
    private int gxLevel;
    private String gxAvatar;
    private int shType;
    private String shAvatar;
    private int manage;
    private long goldCoin;
    private long anchorCoin;
    private long receiveCoin;
    private long sendCoin;
    private int fans;
    private int follows;
    private boolean follow;
    private boolean reject;
    /**
     * Named isFans and read through isFans(); unlike follow and reject it has no setter.
     */
    private boolean isFans;
    private boolean signIn;
    private int signInNum;
    private String ryToken;
    /**
     * Starts as an empty list, so a freshly built User returns an empty list rather than null;
     * whatever fills the object may replace it.
     */
    private List<String> badgeList = new ArrayList<>();

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getHobby() {
        return hobby;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public int getAuth() {
        return auth;
    }

    /**
     * auth is replaced outright, so a caller can record a new state without reloading the user.
     */
    public void setAuth(int auth) {
        this.auth = auth;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getAnchorLevel() {
        return anchorLevel;
    }

    public long getUserExp() {
        return userExp;
    }

    public long getAnchorExp() {
        return anchorExp;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipExp() {
        return vipExp;
    }

    public int getGuardType() {
        return guardType;
    }

    public int getGxLevel() {
        return gxLevel;
    }

    public String getGxAvatar() {
        return gxAvatar;
    }

    public int getShType() {
        return shType;
    }

    public String getShAvatar() {
        return shAvatar;
    }

    public int getManage() {
        return manage;
    }

    public long getGoldCoin() {
        return goldCoin;
    }

    /**
     * Replaces the balance outright; callers compute the new value, and the class does no
     * arithmetic or range check.
     */
    public void setGoldCoin(long goldCoin) {
        this.goldCoin = goldCoin;
    }

    public long getAnchorCoin() {
        return anchorCoin;
    }

    public long getReceiveCoin() {
        return receiveCoin;
    }

    public long getSendCoin() {
        return sendCoin;
    }

    public int getFans() {
        return fans;
    }

    /**
     * fans and follows are replaced, not incremented, so callers pass the new totals, e.g. 10 fans
     * become 11 after a follow.
     */
    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isReject() {
        return reject;
    }

    public void setReject(boolean reject) {
        this.reject = reject;
    }

    public boolean isFans() {
        return isFans;
    }

    public boolean isSignIn() {
        return signIn;
    }

    public int getSignInNum() {
        return signInNum;
    }

    public String getRyToken() {
        return ryToken;
    }

    /**
     * Returns the list itself, not a copy, so callers that add or remove ids change this user.
     */
    public List<String> getBadgeList() {
        return badgeList;
    }
}
