// Stand-in for RongCloud IM SDK's io.rong.imlib.model.Message (not served): a received message.
package io.rong.imlib.model;

/**
 * Has only a target id, object name and content. The SDK's Message also carries the sender, send
 * time and other fields that this stub lacks.
 */
public class Message {
    private String targetId;
    private String objectName;
    private MessageContent content;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
