/*
 * init sets up shared utilities and statistics with the Application. The getters read the current
 * server config on each call, so they reflect config updates.
 */
package com.nornezo.cshd;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.base.staistic.StatisitcsHelper;
import com.nornezo.cbn.common.utilcode.util.Utils;

/**
 * 视频模块入口：init 在用户同意隐私协议后由宿主调用（状态页在启动时由 HmasWasuTvInitializer 登记）；其余为服务端配置（ConfigEntity）中本模块用到的各项
 */
public class WSConfig {

    public static void init(Context context) {
        // Works from any Context, because the application context is taken first.
        Application application = (Application) context.getApplicationContext();
        Utils.init(application);
        StatisitcsHelper.init(application);
    }

    public static String getConfigRecommendUrl() {
        return ConfigUtil.getConfig().getWasu_tv_recommend_url();
    }

    public static String getConfigSignKey() {
        return ConfigUtil.getConfig().getSdkSignKey();
    }

    public static String getSearchTag() {
        return ConfigUtil.getConfig().getTag_name();
    }

    /**
     * 筛选标签列表的地址：reqUrl 为空时用配置的 search_tag_url，并带上标签的 key 和 name
     */
    public static String getFiltrUrl(String key, String name, String reqUrl) {
        ConfigEntity config = ConfigUtil.getConfig();
        String base = TextUtils.isEmpty(reqUrl) ? config.getSearch_tag_url() : reqUrl;
        // When both reqUrl and the configured URL are empty, that empty or null value comes back
        // unchanged.
        if (TextUtils.isEmpty(base)) {
            return base;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        // Uri.Builder encodes the values. An empty key or name is left out: key "k1" with an empty
        // name appends only key=k1.
        if (!TextUtils.isEmpty(key)) builder.appendQueryParameter("key", key);
        if (!TextUtils.isEmpty(name)) builder.appendQueryParameter("name", name);
        return builder.build().toString();
    }
}
