/*
 * Groups the role user, credentials and request id of one token response.
 */
package com.nornezo.stshelper.bean;

public class TokenBean {
    public AssumedRoleUserBean AssumedRoleUser;
    public CredentialsBean Credentials;
    public String RequestId;
}
