/*
 * Contract for detail and recommendation lookups keyed by a URL; results arrive through the
 * RequestCallback, not as a return value.
 */
package com.nornezo.cshd.net.api.datasource;

import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cshd.net.entity.detail.DetailsResponseBean;
import com.nornezo.cshd.net.entity.detail.RecommedResponseBean;

/**
 * 详情接口
 */
public interface IDetailsDataApiInterface {
    void getVideoDetailsForUrl(String url, RequestCallback<DetailsResponseBean> callback);

    void getRecommend(String url, RequestCallback<RecommedResponseBean> callback);
}
