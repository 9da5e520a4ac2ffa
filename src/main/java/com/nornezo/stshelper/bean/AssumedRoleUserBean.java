/*
 * Holds the assumed role's Arn and id, which TokenBean carries beside the credentials.
 */
package com.nornezo.stshelper.bean;

public class AssumedRoleUserBean {
    public String Arn;
    public String AssumedRoleId;
}
