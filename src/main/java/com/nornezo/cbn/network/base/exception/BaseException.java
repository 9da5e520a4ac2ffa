/*
 * Checked exception carrying an int error code next to its message. BaseRemoteDataSource builds it
 * from HTTP status codes or from fixed negative codes.
 */
package com.nornezo.cbn.network.base.exception;

/**
 * 数据源请求失败的异常：错误码和说明
 */
public class BaseException extends Exception {
    private final int code;

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public BaseException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
