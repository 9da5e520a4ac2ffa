/*
 * Holds one user who praised a post, linked to that post by post_id, with every value stored and
 * returned unchanged as a string.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One item as the module's lists and JSON parser fill it. */
public class Moments2PraiseItemBean implements Serializable {

    /**
     * Unlike the avatar in Moments2PeopleBean and Moments2DataBean, this avatar is a plain string
     * rather than an IndexPicBean, so it has no nested picture fields to read.
     */
    private String avatar;
    private String user_id;
    private String user_name;
    private String post_id;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

}
