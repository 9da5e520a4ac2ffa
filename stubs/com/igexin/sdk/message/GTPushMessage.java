// Stand-in for Getui's com.igexin.sdk.message.GTPushMessage (Getui push SDK, not served): what every message
// from the SDK carries.
package com.igexin.sdk.message;

public class GTPushMessage {
    private String appid;
    private String clientId;
    private String pkgName;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getClientId() { return clientId; }
    public void setClientId(String clientId) { this.clientId = clientId; }
    public String getPkgName() { return pkgName; }
    public void setPkgName(String pkgName) { this.pkgName = pkgName; }
}
