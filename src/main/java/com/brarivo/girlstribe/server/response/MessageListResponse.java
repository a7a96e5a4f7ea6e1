/*
 * Holds a list of Message in data; getData returns a new empty ArrayList when data is null.
 */
package com.brarivo.girlstribe.server.response;

import com.brarivo.girlstribe.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 私信、系统消息列表
 */
public class MessageListResponse extends BaseResponse {
    private List<Message> data;

    public List<Message> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
