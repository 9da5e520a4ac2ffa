// Stand-in for com.nornezo.jni.JniUtil, the video module's native library (config and play-URL
// decryption, CDN URL signing). Native libraries do not load here: like a host without the library,
// every call fails with UnsatisfiedLinkError, and nothing it hides is decoded.
package com.nornezo.jni;

import android.content.Context;

public final class JniUtil {
    private JniUtil() {
    }

    private static UnsatisfiedLinkError absent() {
        return new UnsatisfiedLinkError("libwasujni is not available on this host");
    }

    public static String readConfig(String encrypted) {
        throw absent();
    }

    public static String decrypt(Context context, int tvid, String url) {
        throw absent();
    }

    public static String fetchCdnUrl(Context context, String playUrl, String tvid, long sid, String kUrlPub) {
        throw absent();
    }
}
