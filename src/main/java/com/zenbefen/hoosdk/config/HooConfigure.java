/*
 * Plain mutable holder of the host's app id, secret and version, the id of the HooApp to open, and
 * the HooOpenConfigure that says how to open it.
 */
package com.zenbefen.hoosdk.config;

import com.zenbefen.hoosdk.framework.HooOpenConfigure;

/** The SDK's keys and the HooApp being opened. */
public class HooConfigure {
    /**
     * Every field starts null and no setter checks its value, so callers must fill what they later
     * read.
     */
    private String appId;
    private String appSecret;
    private String appVersion;
    private String hooAppId;
    /**
     * Null until set; no default page or extra data comes from this class.
     */
    private HooOpenConfigure openConfigure;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getHooAppId() {
        return hooAppId;
    }

    public void setHooAppId(String hooAppId) {
        this.hooAppId = hooAppId;
    }

    public HooOpenConfigure getOpenConfigure() {
        return openConfigure;
    }

    public void setOpenConfigure(HooOpenConfigure openConfigure) {
        this.openConfigure = openConfigure;
    }
}
