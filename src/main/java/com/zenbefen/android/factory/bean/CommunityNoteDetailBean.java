package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A community post as its detail and the draft store keep it: its author's id, plate, title, content and picture count. */
public class CommunityNoteDetailBean implements Serializable {
    private String user_id;
    private String forum_id;
    private String forum_title;
    private String title;
    private String content;
    private String picsnum;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getForum_title() {
        return forum_title;
    }

    public void setForum_title(String forum_title) {
        this.forum_title = forum_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicsnum() {
        return picsnum;
    }

    public void setPicsnum(String picsnum) {
        this.picsnum = picsnum;
    }
}
