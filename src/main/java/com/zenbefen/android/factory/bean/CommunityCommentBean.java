/*
 * Holds one reply: ids, author, time, text, an avatar image and a list of pictures, plus a play
 * flag that starts false.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** A reply listed under a community post. */
public class CommunityCommentBean implements Serializable {
    private String id;
    private String post_fid;
    private String user_id;
    private String username;
    private ImageData avatar;
    private String create_time;
    private String content;
    /**
     * getPicList returns the held list itself, not a copy, so items added through it change this
     * bean. It stays null until setPicList is called, so callers check for null before iterating.
     */
    private ArrayList<ImageData> picList;
    /**
     * A plain boolean with no logic; only setPlay_state changes it, and getPlay_state reads it.
     */
    private boolean play_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPost_fid() {
        return post_fid;
    }

    public void setPost_fid(String post_fid) {
        this.post_fid = post_fid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ImageData getAvatar() {
        return avatar;
    }

    public void setAvatar(ImageData avatar) {
        this.avatar = avatar;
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

    public ArrayList<ImageData> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<ImageData> picList) {
        this.picList = picList;
    }

    public boolean getPlay_state() {
        return play_state;
    }

    public void setPlay_state(boolean play_state) {
        this.play_state = play_state;
    }
}
