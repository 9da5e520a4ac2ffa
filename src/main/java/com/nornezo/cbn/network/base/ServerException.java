/*
 * Unchecked error carrying a server-side result code. ExceptionEngine copies its code and message
 * into an ApiException.
 */
package com.nornezo.cbn.network.base;

/**
 * 服务端返回的业务错误（响应体中的错误码和说明）
 */
public class ServerException extends RuntimeException {
    public final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }
}
