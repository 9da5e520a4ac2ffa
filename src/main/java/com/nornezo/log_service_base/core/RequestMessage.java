/*
 * Carries one HTTP request's method, URL, headers and body for sending. The body can be given as
 * bytes, a string, a file path, or an input stream with a read length. This class only stores
 * these values and does not check which one is set.
 */
package com.nornezo.log_service_base.core;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.http.HttpMethod;

/**
 * 一次日志上报请求：方法、地址、请求头和要上传的内容（字节、字符串、文件或流之一）
 */
public class RequestMessage {
    public HttpMethod method;
    public String url;
    /**
     * The LinkedHashMap keeps headers in insertion order; setHeaders swaps in the caller's map
     * itself.
     */
    public Map<String, String> headers = new LinkedHashMap<>();
    private byte[] uploadData;
    private String uploadDataString;
    private String uploadFilePath;
    private InputStream uploadInputStream;
    /**
     * Length paired with uploadInputStream; it is zero until set.
     */
    private long readStreamLength;

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public byte[] getUploadData() {
        return uploadData;
    }

    public void setUploadData(byte[] uploadData) {
        this.uploadData = uploadData;
    }

    public String getUploadDataString() {
        return uploadDataString;
    }

    public void setUploadDataString(String uploadDataString) {
        this.uploadDataString = uploadDataString;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public InputStream getUploadInputStream() {
        return uploadInputStream;
    }

    /**
     * The stream is only stored here; it is never read or closed.
     */
    public void setUploadInputStream(InputStream uploadInputStream) {
        this.uploadInputStream = uploadInputStream;
    }

    public long getReadStreamLength() {
        return readStreamLength;
    }

    public void setReadStreamLength(long readStreamLength) {
        this.readStreamLength = readStreamLength;
    }
}
