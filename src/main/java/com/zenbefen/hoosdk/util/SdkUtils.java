/*
 * Builds the values the SDK sends with its requests: a signature over the app's keys and a
 * timestamp, and the host's version name. Both methods return "" instead of throwing.
 */
package com.zenbefen.hoosdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.zenbefen.hoosdk.framework.HooSDK;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Request signing and the host's version for the SDK's headers. */
public class SdkUtils {
    /** MD5 (hex) of app id, timestamp and app secret. */
    public static String sign(String timestamp) {
        HooSDK sdk = HooSDK.getInstance();
        // The order is app id, then timestamp, then secret; Java string concatenation turns a null
        // id or secret into the text "null".
        String text = sdk.getAppId() + timestamp + sdk.getAppSecret();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 lowercase
            // hex digits; a digest starting with 0x0a would otherwise give only 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        Context context = HooSDK.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            // Flag 0 asks for no extra package data; a null versionName is reported as "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
