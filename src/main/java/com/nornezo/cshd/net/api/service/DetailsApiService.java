/*
 * Retrofit declarations for the detail and recommendation POSTs. Both take the full target URL
 * through @Url, the signature as the x-sign header and a prebuilt RequestBody, and emit the parsed
 * response through a Flowable.
 */
package com.nornezo.cshd.net.api.service;

import com.nornezo.cshd.net.entity.detail.DetailsResponseBean;
import com.nornezo.cshd.net.entity.detail.RecommedResponseBean;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 详情接口
 */
public interface DetailsApiService {

    @POST()
    Flowable<DetailsResponseBean> getVideoDetailsForUrl(@Url String url, @Header("x-sign") String sign,
                                                    @Body RequestBody baseAdvReqBean);

    @POST()
    Flowable<RecommedResponseBean> getRecommend(@Url String url, @Header("x-sign") String sign,
                                            @Body RequestBody baseAdvReqBean);
}
