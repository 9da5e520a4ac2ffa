/*
 * Hashes only the first certificate returned for GET_SIGNATURES; any exception, including a
 * missing package or MD5 provider, becomes null.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * 应用签名：签名证书的 MD5（小写十六进制）；取不到签名时为 null
 */
public final class SignUtils {
    private SignUtils() {
    }

    public static String getSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) return null;
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            // The 0xff mask turns the signed byte into 0 to 255, so a byte of -1 prints as ff
            // rather than as a negative number.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
