package com.brarivo.girlstribe.model;

import com.orm.SugarRecord;

/**
 * A private letter (otherUid is the other side, sendUid its sender) or a system notice (letterId is
 * the notice id; type 1 has a link in url), stored per owner. isRead is local.
 */
public class Message extends SugarRecord {

    private int letterId;
    private long otherUid;
    private long sendUid;
    private long ownerUid;
    private String content;
    private String avatar;
    private String nickname;
    private long timestamp;
    private int type;
    private String url;
    private int isRead;

    /**
     * The stored id of a letter: otherUid in the high 32 bits and letterId in the low 32, so no
     * two (otherUid, letterId) pairs share an id. Every save and lookup of a letter uses it.
     */
    public static long localId(long otherUid, int letterId) {
        return (otherUid << 32) | (letterId & 0xffffffffL);
    }

    public int getLetterId() {
        return letterId;
    }

    public void setLetterId(int letterId) {
        this.letterId = letterId;
    }

    public long getOtherUid() {
        return otherUid;
    }

    public void setOtherUid(long otherUid) {
        this.otherUid = otherUid;
    }

    public long getSendUid() {
        return sendUid;
    }

    public void setSendUid(long sendUid) {
        this.sendUid = sendUid;
    }

    public void setOwnerUid(long ownerUid) {
        this.ownerUid = ownerUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
