package com.brarivo.girlstribe.model;

import org.json.JSONObject;

/**
 * One line of the live-room chat: the rendered text, its sender (null for notices) and the message
 * it was rendered from.
 */
public class ChatEntity {

    private CharSequence content;
    private User user;
    private JSONObject jsonObject;
    private long anchorId;
    private int liveId;
    private int adapterPos;

    public ChatEntity(CharSequence content, User user) {
        this.content = content;
        this.user = user;
    }

    public void setValue(JSONObject jsonObject, long anchorId, int liveId, int adapterPos) {
        this.jsonObject = jsonObject;
        this.anchorId = anchorId;
        this.liveId = liveId;
        this.adapterPos = adapterPos;
    }

    public CharSequence getContent() {
        return content;
    }

    public User getUser() {
        return user;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public int getLiveId() {
        return liveId;
    }
}
