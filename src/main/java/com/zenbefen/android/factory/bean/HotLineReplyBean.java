/*
 * Holds one reply: its id, text, author id and name, the id and name of the user answered, and the
 * author's avatar, through plain accessors. Instances sit in the replyList of a
 * HotLineDetailsCommentBean. Being Serializable, with a Serializable ImageData inside, they travel
 * with that record when it is serialized.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class HotLineReplyBean implements Serializable {

    private String id;
    private String address;
    private String content;
    private String userid;
    private String username;
    private String reply_uid;
    private String reply_uname;
    /**
     * Null until set; a reply without an avatar must be handled by whoever draws it.
     */
    private ImageData avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReply_uid() {
        return reply_uid;
    }

    public void setReply_uid(String reply_uid) {
        this.reply_uid = reply_uid;
    }

    public String getReply_uname() {
        return reply_uname;
    }

    public void setReply_uname(String reply_uname) {
        this.reply_uname = reply_uname;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
    }

}
