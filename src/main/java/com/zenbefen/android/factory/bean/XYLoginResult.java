/*
 * Holds a login's token type, access token, refresh token, expiry and a UserBean, all passed to
 * the constructor. Only data has a setter, so the tokens are fixed once built, while the member
 * can be attached or replaced later.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;

/** A login's answer: the member's token, and the member (data) once their details are read. */
public class XYLoginResult implements Serializable {
    private String token_type;
    private String access_token;
    private String refresh_token;
    private UserBean data;
    /**
     * A string, so a reader must parse it before doing any time arithmetic.
     */
    private String expires_in;

    public XYLoginResult(String token_type, String access_token, String refresh_token, UserBean data, String expires_in) {
        this.token_type = token_type;
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.data = data;
        this.expires_in = expires_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
