/*
 * Stand-in for OkGo's com.lzy.okgo.model.Response: the converted body, or the failure, of one call.
 */
package com.lzy.okgo.model;

/**
 * Code and message are stored fields here; OkGo's Response reads both from the OkHttp response it
 * wraps.
 */
public final class Response<T> {
    private T body;
    private Throwable exception;
    private int code;
    private String message;

    public static <T> Response<T> success(int code, String message, T body) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.body = body;
        return response;
    }

    public static <T> Response<T> error(int code, String message, Throwable exception) {
        Response<T> response = new Response<>();
        response.code = code;
        response.message = message;
        response.exception = exception;
        return response;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
