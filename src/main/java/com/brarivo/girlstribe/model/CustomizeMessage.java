package com.brarivo.girlstribe.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The app's own IM message: content is a JSON text of the app's protocol (constant.MessageProtocol).
 * On the wire it is {"content": "<content>"} in UTF-8.
 */
@MessageTag(value = "app:CustomizeMsg", flag = MessageTag.ISCOUNTED)
public class CustomizeMessage extends MessageContent {

    private String content;

    public CustomizeMessage(byte[] data) {
        super(data);
        try {
            content = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() {
        return content;
    }
}
