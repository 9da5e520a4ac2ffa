/*
 * Holds an openid, a token type and an access token as read-only strings. With no setters, it is
 * filled by reflection, and any field absent from the data stays null.
 */
package com.zenbefen.android.factory.bean;

/** A third-party login's check: the member's token when the account has a phone, else the openid to bind one to. */
public class XYSnsCheckBindResult {
    private String openid;
    private String token_type;
    private String access_token;

    public String getOpenid() {
        return openid;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getAccess_token() {
        return access_token;
    }
}
