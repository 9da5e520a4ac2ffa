/*
 * Retrofit declaration for the media search POST: the caller supplies the full URL, the x-sign
 * signature and the RequestBody, and gets the matches as a MediaBaseResponse list.
 */
package com.nornezo.cshd.net.api.service;

import com.nornezo.cbn.network.base.datasource.MediaBaseResponse;
import com.nornezo.cshd.net.entity.search.SearchMediaEntity;

import java.util.List;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 搜索接口
 */
public interface SearchDataApiService {

    @POST()
    @Headers({"Content-Type: application/json"})
    Flowable<MediaBaseResponse<List<SearchMediaEntity>>> searchMedia(@Url String url, @Header("x-sign") String sign, @Body RequestBody body);

}
