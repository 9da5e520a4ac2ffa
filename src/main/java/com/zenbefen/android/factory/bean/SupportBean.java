/*
 * Records one like as three strings, a post id, a user id and a sign, stored exactly as given.
 * Being Serializable, a set of these can be written out and read back.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** One item as the module's lists and JSON parser fill it: a like (support) a user gave a comment, kept on the device. */
public class SupportBean implements Serializable {
    private String sign;
    private String post_id;
    private String user_id;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
