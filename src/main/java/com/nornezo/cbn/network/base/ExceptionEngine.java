/*
 * Maps any request failure to an ApiException with a code and a user-facing message. It tests
 * types in a fixed order and keeps the original throwable as the cause.
 */
package com.nornezo.cbn.network.base;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中的异常转为 ApiException：服务端业务错误、HTTP 错误、网络错误、解析错误
 */
public class ExceptionEngine {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int TIMEOUT_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        // Server business errors keep the server's own code and message.
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            return new ApiException(se.code, se.getMessage(), e);
        }
        if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            // HTTP failures use the status code itself: a 404 gives code 404, with 404 also
            // appended to the message.
            return new ApiException(he.code(), "网络错误(" + he.code() + ")", e);
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ApiException(PARSE_ERROR, "解析错误", e);
        }
        // This check comes before the IOException branch because SocketTimeoutException is an
        // IOException. In the other order, timeouts would get NETWORK_ERROR.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(TIMEOUT_ERROR, "网络连接超时", e);
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败，请稍后重试", e);
        }
        return new ApiException(UNKNOWN, "未知错误", e);
    }
}
