/*
 * A Serializable holder for one viewer's identity, levels and follow state.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * A viewer in a live room.
 */
public class Audience implements Serializable {

    private long uid;
    private String avatar;
    private String nickname;
    private int guardType;
    private int vipLevel;
    /**
     * Levels come in pairs with their experience: vipLevel goes with vipExp and userLevel with
     * userExp.
     */
    private long vipExp;
    private int userLevel;
    private long userExp;
    /**
     * follow is the only field with a setter, so it is the one value the code here can change once
     * the object is filled in.
     */
    private boolean follow;

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGuardType() {
        return guardType;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipExp() {
        return vipExp;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public long getUserExp() {
        return userExp;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
