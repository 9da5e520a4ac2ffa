/*
 * Fetches filter labels and filtered film lists. Each call builds a parameter map from the URL,
 * signs it for the x-sign header, serializes it as the body, and passes the Flowable to execute()
 * along with the callback.
 */
package com.nornezo.cshd.net.api.datasource;

import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.datasource.BaseRemoteDataSource;
import com.nornezo.cshd.net.api.FiltrateDataApi;
import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.channel.LabelListBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选接口
 */
public class FiltrateDataApiDataSource extends BaseRemoteDataSource implements IFiltrateDataApiDataSource {

    @Override
    public void getLabelList(String url, RequestCallback<BaseBean<LabelListBean>> callback) {
        Map<String, String> map = new HashMap<>();
        addUrlParams(url, map);
        execute(FiltrateDataApi.getInstance().getApi().getLabelList(
                getBaseReqUrl(url), getSignHmacSHA256(map), getRequestBody(map)), callback);
    }

    @Override
    public void getFilmList(String url, Map<String, String> filterMap, RequestCallback<BaseBean<List<DetailsBean>>> callback) {
        Map<String, String> map = new HashMap<>();
        addUrlParams(url, map);
        // Runs after addUrlParams, so a filter key that matches a URL parameter replaces it, and
        // the signature covers the filters too; a null filterMap throws NullPointerException here.
        map.putAll(filterMap);
        execute(FiltrateDataApi.getInstance().getApi().getFilmList(getBaseReqUrl(url),
                getSignHmacSHA256(map), getRequestBody(map)), callback);
    }
}
