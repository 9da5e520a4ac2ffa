/*
 * Stand-in for OkGo's com.lzy.okgo.request.PostRequest: a POST with headers and a JSON body, sent on
 * okhttp3; the answer reaches the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> {
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private RequestBody body = RequestBody.create(null, new byte[0]);

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> upJson(JSONObject json) {
        body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json.toString());
        return this;
    }

    public void execute(StringCallback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            // the JSON body sets its own content type
            if (!"Content-Type".equalsIgnoreCase(header.getKey())) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (tag != null) {
            builder.tag(tag);
        }
        Handler main = new Handler(Looper.getMainLooper());
        OkGo.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    callback.onError(com.lzy.okgo.model.Response.error(-1, String.valueOf(e.getMessage()), e));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                int code = response.code();
                String message = response.message();
                String text = response.body() == null ? "" : response.body().string();
                response.close();
                main.post(() -> {
                    // Progress comes only once here, after the answer, with fraction 1 and sizes
                    // of 0; OkGo reports it again and again while the body is being sent.
                    Progress progress = new Progress();
                    progress.fraction = 1f;
                    callback.uploadProgress(progress);
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(com.lzy.okgo.model.Response.success(code, message, text));
                    } else {
                        callback.onError(com.lzy.okgo.model.Response.error(code, message, new IOException("HTTP " + code)));
                    }
                    callback.onFinish();
                });
            }
        });
    }
}
