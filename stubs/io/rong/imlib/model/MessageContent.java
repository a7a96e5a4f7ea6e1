// Stand-in for RongCloud IM SDK's io.rong.imlib.model.MessageContent (not served): the base of message
// contents; a registered type is rebuilt from the pushed bytes with its (byte[]) constructor.
package io.rong.imlib.model;

public abstract class MessageContent {
    public MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();
}
