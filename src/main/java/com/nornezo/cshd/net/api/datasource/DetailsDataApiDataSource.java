/*
 * Issues detail and recommendation requests. Each method turns the page URL into a parameter map,
 * signs the map, serializes it as the body, and passes the DetailsApiService Flowable to
 * execute(), which answers through the callback.
 */
package com.nornezo.cshd.net.api.datasource;

import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.datasource.BaseRemoteDataSource;
import com.nornezo.cshd.net.api.DetailsApi;
import com.nornezo.cshd.net.entity.detail.DetailsResponseBean;
import com.nornezo.cshd.net.entity.detail.RecommedResponseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情接口
 */
public class DetailsDataApiDataSource extends BaseRemoteDataSource implements IDetailsDataApiInterface {

    @Override
    public void getVideoDetailsForUrl(String url, RequestCallback<DetailsResponseBean> callback) {
        Map<String, String> map = new HashMap<>();
        // The map starts empty, so its entries come only from what addUrlParams takes from url;
        // the signature and the body are built from this same map.
        addUrlParams(url, map);
        execute(DetailsApi.getInstance().getApi().getVideoDetailsForUrl(
                getBaseReqUrl(url), getSignHmacSHA256(map), getRequestBody(map)), callback);
    }

    @Override
    public void getRecommend(String url, RequestCallback<RecommedResponseBean> callback) {
        Map<String, String> map = new HashMap<>();
        addUrlParams(url, map);
        execute(DetailsApi.getInstance().getApi().getRecommend(
                getBaseReqUrl(url), getSignHmacSHA256(map), getRequestBody(map)), callback);
    }

}
