/*
 * Appends an auth_key query parameter to a playback URL, signed with an MD5 of the URL path, an
 * expiry time, the user id and a secret.
 */
package com.nornezo.cbn.common.auth;

import android.net.Uri;
import android.text.TextUtils;

import com.nornezo.cbn.common.utilcode.util.EncryptUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;

public class AuthUtil {

    //过期时间 2小时
    private static final long PLAY_GUAND_TIMEOUT = 7200L;

    /**
     * An empty url comes back unchanged; with tamp 1,000,000 ms the expiry is 1000 + 7200 = 8200,
     * the prefix is "8200-u-0-", and auth_key becomes "8200-u-0-" followed by the lower-case md5
     * of path + "-8200-u-0-" + secret.
     */
    public static String signAliPlayUrl(String url, String appSecret, String userId, long tamp) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (tamp <= 0) {
            tamp = TimeUtils.getNowMills();
        }
        Uri uri = Uri.parse(url);
        StringBuilder builder = new StringBuilder()
                .append(tamp / 1000 + PLAY_GUAND_TIMEOUT)
                .append("-")
                .append(userId)
                .append("-")
                .append("0")
                .append("-");

        String encoderStr = Uri.parse(url).getPath() + "-" + builder.toString() + appSecret;
        String sign = EncryptUtils.encryptMD5ToString(encoderStr).toLowerCase();
        String authkey = builder.toString() + sign;
        String newuri = uri.buildUpon().appendQueryParameter("auth_key", authkey).build().toString();
        return newuri;
    }
}
