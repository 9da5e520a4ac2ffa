/*
 * Contract the SDK's calls go through: get, post and download each report back through a
 * NetworkCallback, whose mapper shapes the answer before it is delivered.
 */
package com.zenbefen.hoonet.framework;

import java.util.Map;

/**
 * The SDK's HTTP client: the headers added are sent with every later request; urls are relative to
 * the base url.
 */
public interface INetworkClient {
    void addHeaders(Map<String, String> headers);

    <T> void get(String url, Map<String, String> params, NetworkCallback<T> callback);

    <T> void post(String url, Map<String, String> params, NetworkCallback<T> callback);

    <T> void download(String url, Map<String, String> params, String fileName, String localPath, NetworkCallback<T> callback);
}
