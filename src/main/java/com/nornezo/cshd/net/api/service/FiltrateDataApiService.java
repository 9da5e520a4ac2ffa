/*
 * Retrofit declarations for the label list and film list POSTs. Each replaces the base URL with
 * the @Url argument, sends the signature in x-sign, sets a JSON Content-Type and posts a prebuilt
 * RequestBody.
 */
package com.nornezo.cshd.net.api.service;

import com.nornezo.cshd.net.entity.channel.BaseBean;
import com.nornezo.cshd.net.entity.channel.LabelListBean;
import com.nornezo.cshd.net.entity.detail.DetailsBean;

import java.util.List;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 筛选接口
 */
public interface FiltrateDataApiService {

    @POST()
    @Headers({"Content-Type: application/json"})
    Flowable<BaseBean<LabelListBean>> getLabelList(@Url String url, @Header("x-sign") String sign,
                                               @Body RequestBody baseAdvReqBean);

    @POST()
    @Headers({"Content-Type: application/json"})
    Flowable<BaseBean<List<DetailsBean>>> getFilmList(@Url String url, @Header("x-sign") String sign,
                                                   @Body RequestBody baseAdvReqBean);

}
