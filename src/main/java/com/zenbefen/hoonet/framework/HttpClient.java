/*
 * Implements INetworkClient with a blocking OkHttp client built by Builder: one timeout for both
 * connecting and reading, plus request and response interceptors. get, post and download resolve
 * the URL against the base URL, add the shared headers and execute on the calling thread. The body
 * text goes through the callback's mapper, and the status decides between onSuccess and onFailure.
 * Headers added through addHeaders apply to every later request.
 */
package com.zenbefen.hoonet.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp client of the SDK. Calls run on the caller's thread (NetworkManager queues them on its
 * pool); the body text goes through the callback's mapper.
 */
public class HttpClient implements INetworkClient {
    private final String baseUrl;
    private final OkHttpClient client;
    /**
     * Kept in insertion order and guarded by synchronized, since addHeaders and request can run on
     * different threads.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    HttpClient(Builder builder) {
        // A null base URL becomes "", so relative URLs are then used as given.
        baseUrl = builder.baseUrl == null ? "" : builder.baseUrl;
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                .readTimeout(builder.timeOut, TimeUnit.MILLISECONDS)
                .addInterceptor(new RequestInterceptor())
                .addInterceptor(new ResponseInterceptor())
                .build();
    }

    @Override
    public synchronized void addHeaders(Map<String, String> map) {
        headers.putAll(map);
    }

    private HttpUrl url(String url, Map<String, String> params) {
        String full = url.startsWith("http") ? url : baseUrl + url;
        HttpUrl.Builder b = HttpUrl.get(full).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Query parameters are URL-encoded by the builder and added in the order of the
                // map.
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build();
    }

    private synchronized Request.Builder request(HttpUrl url) {
        Request.Builder b = new Request.Builder().url(url);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // A null header value is sent as an empty header.
            b.header(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return b;
    }

    private <T> void execute(Request request, NetworkCallback<T> callback) {
        // try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            // The mapper runs on the body whatever the status, so onFailure also receives mapped
            // error content; isSuccessful means 2xx.
            T data = callback.getMapper().apply(body);
            if (response.isSuccessful()) {
                callback.onSuccess(data);
            } else {
                callback.onFailure(data);
            }
        } catch (Exception e) {
            Logger2.e("HttpClient", e.getMessage());
            // On any exception, including one thrown by the mapper or by a callback, onFailure
            // gets null, so callbacks must accept null.
            callback.onFailure(null);
        }
    }

    @Override
    public <T> void get(String url, Map<String, String> params, NetworkCallback<T> callback) {
        execute(request(url(url, params)).get().build(), callback);
    }

    @Override
    public <T> void post(String url, Map<String, String> params, NetworkCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
        }
        // post sends params in the form body, not the query string.
        execute(request(url(url, null)).post(form.build()).build(), callback);
    }

    @Override
    public <T> void download(String url, Map<String, String> params, String fileName, String localPath, NetworkCallback<T> callback) {
        try (Response response = client.newCall(request(url(url, params)).get().build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // Download outcomes are given to the mapper as the texts "false" and "true" rather
                // than as a response body.
                callback.onFailure(callback.getMapper().apply("false"));
                return;
            }
            File dir = new File(localPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The body is streamed straight to the file, so large downloads never sit fully in
            // memory; an existing file of that name is replaced.
            try (InputStream in = response.body().byteStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // Success is reported only after the whole stream is copied and the file is closed.
            callback.onSuccess(callback.getMapper().apply("true"));
        } catch (Exception e) {
            Logger2.e("HttpClient", e.getMessage());
            callback.onFailure(null);
        }
    }

    public static class Builder {
        private String baseUrl;
        /**
         * Milliseconds, used for both the connect and the read timeout.
         */
        private int timeOut = 10000;

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public INetworkClient build() {
            return new HttpClient(this);
        }
    }
}
