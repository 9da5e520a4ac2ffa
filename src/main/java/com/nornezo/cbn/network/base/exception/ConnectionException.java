/*
 * BaseException for network failures, always with code -1.
 */
package com.nornezo.cbn.network.base.exception;

/**
 * 网络连接失败（无网络、连不上服务器、超时）
 */
public class ConnectionException extends BaseException {
    public ConnectionException(String message, Throwable cause) {
        super(-1, message, cause);
    }
}
