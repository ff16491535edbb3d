// Plain stand-in for the IM cloud service's Message: one received message.
package io.rong.imlib.model;

/**
 * Holds only data fields, so it serializes with Gson.
 */
public class Message {
    private String objectName;
    private MessageContent content;
    private long receivedTime;

    public Message(String objectName, MessageContent content) {
        this.objectName = objectName;
        this.content = content;
        this.receivedTime = System.currentTimeMillis();
    }

    public MessageContent getContent() {
        return content;
    }
}
