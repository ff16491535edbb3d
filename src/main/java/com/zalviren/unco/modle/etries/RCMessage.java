/*
 * Custom message type whose payload bytes are the UTF-8 JSON form of a Notice. The constructor
 * parses those bytes with Gson and encode writes the notice back the same way, so the two must
 * stay symmetric.
 */
package com.zalviren.unco.modle.etries;

import com.google.gson.Gson;
import com.zalviren.unco.modle.table.Notice;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 融云自定义消息: 内容是推送的通知(Notice)的json
 */
@MessageTag(value = "UNCO:Notice", flag = MessageTag.ISCOUNTED)
public class RCMessage extends MessageContent {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Notice notice;

    public RCMessage(byte[] data) {
        super(data);
        // Malformed JSON makes Gson throw here, so a bad payload fails when the message is
        // constructed.
        notice = new Gson().fromJson(new String(data, UTF_8), Notice.class);
    }

    public Notice getNotice() {
        return notice;
    }

    @Override
    public byte[] encode() {
        return new Gson().toJson(notice).getBytes(UTF_8);
    }
}
