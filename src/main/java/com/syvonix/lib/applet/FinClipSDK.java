/*
 * Holds the SDK version string as a constant; the class cannot be instantiated.
 */
package com.syvonix.lib.applet;

/**
 * SDK 信息
 */
public final class FinClipSDK {

    public static final String SDK_VERSION = "2.47.5";

    private FinClipSDK() { }
}
