/*
 * Retrofit declarations for the shared endpoints. Configuration goes to a fixed path, while
 * recommendations go to whatever URL the caller passes. Both send x-sign with a JSON Content-Type
 * and return MediaBaseResponse wrappers.
 */
package com.nornezo.cshd.net.api.service;

import com.nornezo.cbn.base.config.entity.ConfigEntity;
import com.nornezo.cbn.network.base.datasource.MediaBaseResponse;
import com.nornezo.cbn.network.base.entity.ProviderMultiEntity;

import java.util.List;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 公共API
 */
public interface WSApiService {

    @POST("configServlet")
    @Headers({"Content-Type: application/json"})
    Flowable<MediaBaseResponse<ConfigEntity>> getConfigs(
            @Header("x-sign") String sign, @Body RequestBody body);

    @POST()
    @Headers({"Content-Type: application/json"})
    Flowable<MediaBaseResponse<List<ProviderMultiEntity>>> getRecommend(@Url String url,
                                                                                @Header("x-sign") String sign, @Body RequestBody body);
}
