/*
 * Serializable record of two people's details plus one exchange. Avatar, nickname and uid are
 * stored once plain and once with a by prefix, next to the exchange id, the exchange content and a
 * timestamp. Every field is a plain getter and setter with no checks, and toString prints all nine
 * fields.
 */
package com.brarivo.girlstribe.model;

import java.io.Serializable;

public class SquareCommend implements Serializable {
    private String avatar;
    private String byAvatar;
    private String byNickname;
    /**
     * Kept as a String, like uid, so no numeric parsing takes place here, unlike the
     * Long.parseLong call in AnchorInfo.getMyInfo.
     */
    private String byUid;
    private String exchangeContent;
    private String exchangeId;
    private String nickname;
    /**
     * Stored as a raw long with no unit or conversion applied; the value stays 0 until a setter
     * runs.
     */
    private long timestamp;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getByAvatar() {
        return byAvatar;
    }

    public void setByAvatar(String byAvatar) {
        this.byAvatar = byAvatar;
    }

    public String getByNickname() {
        return byNickname;
    }

    public void setByNickname(String byNickname) {
        this.byNickname = byNickname;
    }

    public String getByUid() {
        return byUid;
    }

    public void setByUid(String byUid) {
        this.byUid = byUid;
    }

    public String getExchangeContent() {
        return exchangeContent;
    }

    public void setExchangeContent(String exchangeContent) {
        this.exchangeContent = exchangeContent;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Prints every field, including null strings, which show as 'null' inside the quotes.
        return "SquareCommend{" +
                "avatar='" + avatar + '\'' +
                ", byAvatar='" + byAvatar + '\'' +
                ", byNickname='" + byNickname + '\'' +
                ", byUid='" + byUid + '\'' +
                ", exchangeContent='" + exchangeContent + '\'' +
                ", exchangeId='" + exchangeId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", timestamp=" + timestamp +
                ", uid='" + uid + '\'' +
                '}';
    }
}
