/*
 * A chat message: its sender, conversation and message ids, creation time, send status, and a
 * Content body whose type is compared with the text or image constant.
 */
package com.zalviren.unco.modle.etries;

/**
 * 聊天实体
 */
public class ChatMessage {

    public Sender sender;
    public String conversationId;
    public String messageId;
    public String createtime;
    public Content content;
    public int sendStatus;

    public static class Content {
        public static final String TYPE_TEXT = "text";
        public static final String TYPE_IMAGE = "image";
        public String content;
        public String type;
        public String url;
    }

    public static class Sender {
        public String id;
        public String avatar;
    }
}
