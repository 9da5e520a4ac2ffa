/*
 * Holds the profile of one user for a moments home page: names, a brief, follow and post counts,
 * flags and an avatar. Each field has a getter and setter that store and return the value
 * unchanged. Because the class is Serializable, an instance can be passed whole between screens,
 * but only if its IndexPicBean can be serialized too.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The user of a moments home page: name, counts and avatar.
 */
public class Moments2DataBean implements Serializable {
    private String username;
    /**
     * Flags such as this one are strings, not booleans, so tests must compare text, and a flag
     * that was never set stays null.
     */
    private String is_manager;
    private String real_nick_name;
    private String is_have_note;
    private String brief;
    /**
     * The counts are strings as received. Parse them before arithmetic or sorting: as text "10"
     * sorts before "9", and Integer.parseInt throws on null or non-numeric text.
     */
    private String cares_num;
    private String fans_num;
    private String post_num;
    private String is_care;
    private String isVerify;
    private String reply_post_num;
    /**
     * The avatar is a nested picture object rather than a URL, and it is null until set, so check
     * it before reading its fields.
     */
    private IndexPicBean avatar;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIs_manager() {
        return is_manager;
    }

    public void setIs_manager(String is_manager) {
        this.is_manager = is_manager;
    }

    public String getReal_nick_name() {
        return real_nick_name;
    }

    public void setReal_nick_name(String real_nick_name) {
        this.real_nick_name = real_nick_name;
    }

    public String getIs_have_note() {
        return is_have_note;
    }

    public void setIs_have_note(String is_have_note) {
        this.is_have_note = is_have_note;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getCares_num() {
        return cares_num;
    }

    public void setCares_num(String cares_num) {
        this.cares_num = cares_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public String getPost_num() {
        return post_num;
    }

    public void setPost_num(String post_num) {
        this.post_num = post_num;
    }

    public String getIs_care() {
        return is_care;
    }

    public void setIs_care(String is_care) {
        this.is_care = is_care;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(String isVerify) {
        this.isVerify = isVerify;
    }

    public String getReply_post_num() {
        return reply_post_num;
    }

    public void setReply_post_num(String reply_post_num) {
        this.reply_post_num = reply_post_num;
    }

    public IndexPicBean getAvatar() {
        return avatar;
    }

    public void setAvatar(IndexPicBean avatar) {
        this.avatar = avatar;
    }
}
