/*
 * Holds one comment as fourteen strings: its ids, the author's and reply target's names and ids,
 * content and post_content, noticetype, create_time, two flags, avatar and url. Each is stored and
 * returned unchanged by its accessors.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2CommentItemBean implements Serializable {

    /**
     * comment_id and id are distinct fields and nothing here ties them, so code that matches a
     * comment must choose which one to key on.
     */
    private String comment_id;
    private String userid;
    private String id;
    private String content;
    private String username;
    /**
     * reply_uid and reply_uname are set separately and nothing keeps them consistent, so a reader
     * should check both before showing a reply target.
     */
    private String reply_uid;
    private String reply_uname;
    private String post_content;
    private String noticetype;
    /**
     * create_time is plain text with no format enforced; sorting or formatting it falls to the
     * reader.
     */
    private String create_time;
    /**
     * isVerify and is_manager are text flags, so any test must compare strings and handle null.
     */
    private String isVerify;
    private String is_manager;
    private String avatar;
    private String url;

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public String getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(String noticetype) {
        this.noticetype = noticetype;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
