/*
 * Holds a comment's avatar and username, its create_time, content, forum_title, title and id. All
 * of these are strings that their accessors store and return unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class ModEventVotingCommentBean implements Serializable {

    private String avatar;
    private String username;
    /**
     * create_time is held as text with no format imposed, so sorting or formatting it is left to
     * the code that reads it.
     */
    private String create_time;
    private String content;
    /**
     * forum_title and title are separate strings; setting one never updates the other.
     */
    private String forum_title;
    private String title;
    private String id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

}
