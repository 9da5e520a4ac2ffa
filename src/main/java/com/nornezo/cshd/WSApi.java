/*
 * Entry point for the host app into the video module: opens the detail page for an item and
 * fetches film lists. The four list methods differ only in type and sort, and share one request
 * built from the configured tag list and search URL.
 */
package com.nornezo.cshd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nornezo.cbn.base.config.ConfigUtil;
import com.nornezo.cbn.base.config.entity.ConfigTagEntity;
import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cshd.media.detail.activity.DetailActivity;
import com.nornezo.cshd.net.api.datasource.FiltrateDataApiDataSource;
import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频模块对宿主的入口：打开详情页，按热门/最新取电影与电视剧列表（配置的 search_condition_url）
 */
public class WSApi {
    private static volatile WSApi instance;
    private final FiltrateDataApiDataSource dataSource = new FiltrateDataApiDataSource();

    public static WSApi getInstance() {
        // Double-checked locking; the volatile field makes sure other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (WSApi.class) {
                if (instance == null) instance = new WSApi();
            }
        }
        return instance;
    }

    public void gotoDetailActivity(Context context, DetailsBean bean) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("NEWS_TYPE", bean.getNewsType());
        intent.putExtra("REQ_URL", bean.getSelfReqUrl());
        intent.putExtra("TITLE", bean.getTitle());
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void getMovieHot(RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        getFilmList("movie", "hot", callback);
    }

    public void getMovieNew(RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        getFilmList("movie", "new", callback);
    }

    public void getSeriesHot(RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        getFilmList("series", "hot", callback);
    }

    public void getSeriesNew(RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        getFilmList("series", "new", callback);
    }

    /** The listing's node is the key of the config's tag whose tag is type ("movie" or "series"). */
    private void getFilmList(String type, String sort, RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        Map<String, String> filter = new HashMap<>();
        for (ConfigTagEntity tag : ConfigUtil.getConfigTagList()) {
            // The last tag matching the type supplies nodeId; if none match, the request has no
            // nodeId.
            if (type.equals(tag.getTag())) filter.put("nodeId", tag.getKey());
        }
        filter.put("orderType", sort);
        // The request URL is read from the current config on every call.
        dataSource.getFilmList(ConfigUtil.getConfig().getSearch_condition_url(), filter, callback);
    }
}
