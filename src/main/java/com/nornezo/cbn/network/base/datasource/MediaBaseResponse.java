/*
 * Gson-shaped envelope for media responses, and callers read whichever group of fields the
 * endpoint fills.
 */
package com.nornezo.cbn.network.base.datasource;

import java.io.Serializable;

/**
 * 媒资接口的响应：state/code 为结果码，data 为数据；部分接口以 returnCode/returnData/returnDesc 返回
 */
public class MediaBaseResponse<T> implements Serializable {
    private int state;
    /**
     * Starts at -1, so a response without a code field keeps -1 instead of 0. Gson uses the
     * default constructor here, so this initializer runs.
     */
    private int code = -1;
    private String message;
    private T data;
    /**
     * This is a string, unlike the int code, so compare it as text.
     */
    private String returnCode;
    private String returnDesc;
    private T returnData;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public T getReturnData() {
        return returnData;
    }
}
