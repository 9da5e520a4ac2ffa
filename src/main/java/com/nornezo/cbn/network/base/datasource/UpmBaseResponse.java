/*
 * Gson-shaped envelope for user-center responses: an int result code, a message and the payload,
 * all read-only.
 */
package com.nornezo.cbn.network.base.datasource;

import java.io.Serializable;

/**
 * 用户中心(UPM)接口的响应：code 为结果码，data 为数据
 */
public class UpmBaseResponse<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
