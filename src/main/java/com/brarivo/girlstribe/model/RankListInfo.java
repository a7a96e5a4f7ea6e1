/*
 * Serializable rank row; everything is read-only except follow, which a caller can flip after
 * following or unfollowing.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

/**
 * One row of a ranking list.
 */
public class RankListInfo implements Serializable {

    private long uid;
    private String nickname;
    private String avatar;
    /**
     * The rank value is kept as text, so this class does no numeric parsing or formatting of it.
     */
    private String rankValue;
    private boolean follow;

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRankValue() {
        return rankValue;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
