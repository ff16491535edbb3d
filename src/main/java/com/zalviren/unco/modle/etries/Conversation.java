/*
 * A chat conversation record: id, title, creator and creation time.
 */
package com.zalviren.unco.modle.etries;

/**
 * 会话
 */
public class Conversation {

    public String id;
    public String title;
    public String creator;
    public String createTime;
}
