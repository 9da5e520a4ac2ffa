/*
 * Error code strings for failed token requests. The connect-timeout and socket-timeout constants
 * hold the same value, so the code alone cannot tell them apart.
 */
package com.nornezo.stshelper.bean;

public class STSErrDef {
    public static final String SERVER_ERROR = "0101"; //获取token错误码
    public static final String SERVER_RETURN_ERROR = "0102"; //获取token错误码
    public static final String SERVER_DNS_ERROR = "0103"; //获取token错误码
    public static final String SERVER_CONNECT_FAILED = "0105"; //获取token错误码
    public static final String SERVER_CONNECT_TIMEOUT_ERROR = "0104"; //获取token错误码
    public static final String SERVER_SOEKET_TIMEOUT_ERROR = "0104"; //获取token错误码
}
