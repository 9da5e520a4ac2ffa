/*
 * Generic envelope for a response: an int code, a message and a result of the caller's type T,
 * each stored as set. error_code reads 0 when never set, so an unset code and a code of 0 look the
 * same.
 */
package com.zenbefen.android.factory.bean;

/**
 * The mini-program store's answer: error_code (200 on success), error_message and result.
 */
public class UniBaseBean<T> {
    private int error_code;
    private String error_message;
    private T result;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
