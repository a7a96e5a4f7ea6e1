package com.brarivo.girlstribe.model;

/**
 * An anchor who can be asked for a PK.
 */
public class PkData {

    private long uid;
    private String avatar;
    private String nickname;

    public PkData() {
    }

    public PkData(String avatar) {
        this.avatar = avatar;
    }

    public long getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
