/*
 * Holds one user in a moments fans or cares list: name, id, signature, two relation flags and an
 * avatar picture, each stored and returned unchanged.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * A user in a moments fans or cares list.
 */
public class Moments2PeopleBean implements Serializable {
    private String user_name;
    private String user_id;
    private String sign;
    /**
     * isMyCare and is_back are strings rather than booleans, so tests compare text, and each stays
     * null until set.
     */
    private String isMyCare;
    private String is_back;
    /**
     * The avatar is a nested picture object and is null until set, so check it before reading its
     * fields.
     */
    private IndexPicBean avatar;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getIsMyCare() {
        return isMyCare;
    }

    public void setIsMyCare(String isMyCare) {
        this.isMyCare = isMyCare;
    }

    public String getIs_back() {
        return is_back;
    }

    public void setIs_back(String is_back) {
        this.is_back = is_back;
    }

    public IndexPicBean getAvatar() {
        return avatar;
    }

    public void setAvatar(IndexPicBean avatar) {
        this.avatar = avatar;
    }
}
