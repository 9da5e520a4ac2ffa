/*
 * Holds one notice as seven strings, set one at a time with no checks. forum_id and post_id locate
 * the post the notice concerns, and user_info_user_id locates the sender. A caller that opens
 * either one uses those ids rather than username.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One notice of the event module's message list: who, what, when, and the post it is about. */
public class EventDataBean implements Serializable {
    private String id;
    private String username;
    private String user_info_user_id;
    private String content;
    /**
     * create_time is text, and no parsing or ordering is done here.
     */
    private String create_time;
    /**
     * forum_id and post_id are set separately, and nothing here checks that either one is present.
     */
    private String forum_id;
    private String post_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** The id of the user the notice is from. */
    public String getUser_info_user_id() {
        return user_info_user_id;
    }

    public void setUser_info_user_id(String user_info_user_id) {
        this.user_info_user_id = user_info_user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getForum_id() {
        return forum_id;
    }

    public void setForum_id(String forum_id) {
        this.forum_id = forum_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }
}
