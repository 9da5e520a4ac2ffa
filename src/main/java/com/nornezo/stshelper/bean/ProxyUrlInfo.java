/*
 * Groups a URL with its host and whether it goes through a proxy, all three set by the
 * constructor.
 */
package com.nornezo.stshelper.bean;

public class ProxyUrlInfo {
    public boolean isProxy;
    public String host;
    public String url;

    public ProxyUrlInfo(boolean isProxy, String host, String url) {
        this.isProxy = isProxy;
        this.host = host;
        this.url = url;
    }

}
