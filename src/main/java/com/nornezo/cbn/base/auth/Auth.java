/*
 * Signs a play URL through AuthUtil.signAliPlayUrl with the server-config key, the persistent
 * device id and a fixed 0; a missing or empty key returns the URL untouched.
 */
package com.nornezo.cbn.base.auth;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.common.auth.AuthUtil;
import com.nornezo.cbn.common.utilcode.util.DeviceUtils;

/**
 * 播放地址鉴权：按配置中的密钥给地址加上 auth_key；没有密钥时地址不变
 */
public class Auth {

    public static String signPlayUrl(String playUrl) {
        String secret = ConfigUtil.getConfig().getKbsdkSignKey();
        if (secret == null || secret.isEmpty()) {
            return playUrl;
        }
        return AuthUtil.signAliPlayUrl(playUrl, secret, DeviceUtils.getUniqueDeviceId(), 0);
    }
}
