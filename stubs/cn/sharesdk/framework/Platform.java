/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK, not served): one share platform,
 * named. No platform's client is installed on this host.
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
