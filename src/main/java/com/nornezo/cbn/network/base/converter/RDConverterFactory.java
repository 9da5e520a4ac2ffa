/*
 * Retrofit converter factory that sends every request body through RDRequestBodyConverter and
 * parses every response body with Gson.
 */
package com.nornezo.cbn.network.base.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 实体类参数转为表单请求体（RDRequestBodyConverter），响应按 JSON 解析
 */
public final class RDConverterFactory extends Converter.Factory {
    private final GsonConverterFactory gson = GsonConverterFactory.create();

    public static RDConverterFactory create() {
        return new RDConverterFactory();
    }

    private RDConverterFactory() {
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Type and annotations are ignored: every body parameter, whatever its type, uses the same
        // converter.
        return new RDRequestBodyConverter<>();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Delegates to the one Gson factory created with this instance, so response parsing
        // follows Gson's default rules.
        return gson.responseBodyConverter(type, annotations, retrofit);
    }
}
