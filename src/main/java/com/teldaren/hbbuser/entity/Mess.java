/*
 * Holds one system message's content, id and creation time as strings. Content and time can be
 * read, while the id can only be set.
 */
package com.teldaren.hbbuser.entity;

/**
 * 一条系统消息。
 */
public class Mess {

    private String content;
    private String msg_id;
    private String crtime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }
}
