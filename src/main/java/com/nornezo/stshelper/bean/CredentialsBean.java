/*
 * Holds temporary credentials. The getters turn null into an empty string, except getExpiration,
 * whose null isTokenexpired treats as no token. StsExpireTimeMs is in epoch milliseconds.
 */
package com.nornezo.stshelper.bean;

public class CredentialsBean {
    public String AccessKeyId;
    public String AccessKeySecret;
    public String Expiration;
    public String SecurityToken;
    public long StsExpireTimeMs;

    public String getAccessKeyId() {
        return AccessKeyId == null ? "" : AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret == null ? "" : AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken == null ? "" : SecurityToken;
    }

    public String getExpiration() {
        return Expiration;
    }
}
