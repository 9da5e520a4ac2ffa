/*
 * Reads two configuration sources: the server config, parsed from shared preferences as JSON on
 * every getConfig call with no in-memory cache, and the module settings file, loaded once on first
 * use. getConfig and getConfigTagList never return null.
 */
package com.nornezo.cbn.base.config;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.config.entity.ConfigTagEntity;
import com.nornezo.cbn.common.utilcode.util.SPUtils;
import com.nornezo.cbn.common.utilcode.util.Utils;
import com.nornezo.setting.WasuProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块配置：服务端下发的 ConfigEntity（存于 SP "WASU_SP_NAME" 的 "CONFIG_ENTITY"），以及模块设置文件
 * assets/wasu_config.properties（api.host 接口地址、api.sign.key 请求签名密钥）
 */
public class ConfigUtil {
    public static final String SP_NAME = "WASU_SP_NAME";
    public static final String KEY_CONFIG = "CONFIG_ENTITY";
    public static final String SETTINGS_ASSET = "wasu_config.properties";

    private static WasuProperty settings;

    /** 服务端配置；尚未获取时为各项为空的配置 */
    public static ConfigEntity getConfig() {
        String json = SPUtils.getInstance(SP_NAME).getString(KEY_CONFIG, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                ConfigEntity entity = new Gson().fromJson(json, ConfigEntity.class);
                // Gson yields null for a JSON null document, which also falls through to the empty
                // entity.
                if (entity != null) return entity;
            } catch (RuntimeException ignored) {
                // 损坏的缓存按未获取处理
            }
        }
        return new ConfigEntity();
    }

    public static List<ConfigTagEntity> getConfigTagList() {
        List<ConfigTagEntity> list = getConfig().getTagEntityList();
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Synchronized so only one WasuProperty is built; if loading throws, an empty WasuProperty is
     * cached and never retried, so every key falls back to its default.
     */
    private static synchronized WasuProperty settings() {
        if (settings == null) {
            try {
                settings = new WasuProperty(Utils.getApp(), SETTINGS_ASSET);
            } catch (Throwable e) {
                settings = new WasuProperty();
            }
        }
        return settings;
    }

    public static String getApiSignKey() {
        return settings().getProperty("api.sign.key", "");
    }

    /**
     * 设置了 api.host 时，接口地址的协议、主机和端口换成设置的值（路径不变）
     */
    public static String resolveBaseUrl(String baseUrl) {
        String host = settings().getProperty("api.host", "");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseUrl)) return baseUrl;
        Uri configured = Uri.parse(host);
        Uri given = Uri.parse(baseUrl);
        // Only scheme and authority are replaced, keeping path, query and fragment from baseUrl:
        // scheme http, host a, path /v1/list with an api.host of scheme https and host b:8443
        // gives https on b:8443 with path /v1/list.
        return given.buildUpon().scheme(configured.getScheme()).encodedAuthority(configured.getEncodedAuthority()).build().toString();
    }
}
