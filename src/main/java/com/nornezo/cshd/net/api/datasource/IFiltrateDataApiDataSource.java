/*
 * Contract for loading filter labels and film lists. Both calls return nothing and deliver
 * BaseBean-wrapped results through the callback.
 */
package com.nornezo.cshd.net.api.datasource;

import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.channel.LabelListBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.List;
import java.util.Map;

public interface IFiltrateDataApiDataSource {

    void getLabelList(String url, RequestCallback<BaseBean<LabelListBean>> callback);

    /**
     * map carries the filter parameters for the list request.
     */
    void getFilmList(String url, Map<String, String> map, RequestCallback<BaseBean<List<DetailsBean>>> callback);

}
