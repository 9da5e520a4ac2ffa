/*
 * Holds the signed-in member's details as strings: ids, access token, names, avatar, mobile,
 * email, type, a credit1 value and two flag strings. It is Serializable with a fixed
 * serialVersionUID, so a copy saved earlier still reads back after fields are added, as long as no
 * field's type changes incompatibly.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/**
 * The signed-in member as the member service describes them.
 */
public class UserBean implements Serializable {
    /**
     * Fixed at 1 so that streams written earlier stay compatible; changing it makes every stored
     * copy fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String member_id;
    /**
     * Held as plain text. XYLoginResult keeps its own access_token, and this class does not link
     * the two.
     */
    private String access_token;
    private String nick_name;
    private String member_name;
    private String avatar;
    private String mobile;
    private String type;
    private String email;
    /**
     * is_exist_password and isSign are flags kept as strings, so readers compare text rather than
     * test a boolean.
     */
    private String is_exist_password;
    private String credit1;
    private String isSign;

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIs_exist_password() {
        return is_exist_password;
    }

    public void setIs_exist_password(String is_exist_password) {
        this.is_exist_password = is_exist_password;
    }

    public String getCredit1() {
        return credit1;
    }

    public void setCredit1(String credit1) {
        this.credit1 = credit1;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }
}
