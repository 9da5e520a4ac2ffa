/*
 * Mutable bean for one HooApp's config. HooAppWelcomeActivity treats a null or empty wgtUrl as a
 * failed fetch and stores a null version as "0".
 */
package com.zenbefen.hoosdk.model;

/**
 * One HooApp's config as the app-info call describes it: its name, the wgt package to download and
 * that package's version.
 */
public class HooAppConfigInfo {
    private String name;
    private String wgtUrl;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWgtUrl() {
        return wgtUrl;
    }

    public void setWgtUrl(String wgtUrl) {
        this.wgtUrl = wgtUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
