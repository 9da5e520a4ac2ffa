/*
 * Wraps one shared OkHttp client with a 15 s connect timeout and a 30 s read timeout. request,
 * post and put each build a request tagged with its URL, copy the usable headers onto it and pass
 * it to enqueue, which runs it off the main thread and posts the outcome to the main looper. A 2xx
 * status reaches the success listener with the body text. Any other status, or an I/O failure,
 * reaches the error listener, unless the call was cancelled through cancel, which finds calls by
 * that same tag. Either listener may be null.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP client of the factory screens: GET, POST (form or multipart) and PUT, each answer handed
 * to its listener on the main thread. Calls are tagged with their URL so they can be cancelled.
 */
public class HGLNet {
    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public interface ProgressResponseListener {
        void progressResponse(int progress);
    }

    /**
     * Created on the first getInstance call; getInstance is synchronized so two threads cannot
     * each build a client.
     */
    private static HGLNet instance;
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so listeners run on the UI thread even though OkHttp calls back on
     * its own threads.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private HGLNet() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized HGLNet getInstance(Context context) {
        if (instance == null) instance = new HGLNet();
        return instance;
    }

    public void request(String url, Map<String, String> headers, SuccessResponseListener success, ErrorResponseListener error) {
        // The tag is what cancel matches, so all pending calls to the same URL share it and are
        // cancelled together.
        Request.Builder b = new Request.Builder().url(url).tag(url);
        addHeaders(b, headers);
        enqueue(b.build(), success, error);
    }

    public void post(String url, Map<String, String> headers, Map<String, ?> params, SuccessResponseListener success,
                     ErrorResponseListener error, ProgressResponseListener progress) {
        // body picks a multipart or a url-encoded body from the values in params.
        Request.Builder b = new Request.Builder().url(url).tag(url).post(body(params));
        addHeaders(b, headers);
        // The progress listener hears 0 just before the call is queued.
        if (progress != null) progress.progressResponse(0);
        enqueue(b.build(), success, error);
    }

    public void put(String url, Map<String, String> headers, Map<String, ?> params, SuccessResponseListener success,
                    ErrorResponseListener error) {
        Request.Builder b = new Request.Builder().url(url).tag(url).put(body(params));
        addHeaders(b, headers);
        enqueue(b.build(), success, error);
    }

    public void cancel(String url) {
        // Queued and running calls are both searched, since a call may still wait in the
        // dispatcher or already be sending; url.equals skips calls whose tag is null.
        for (Call c : client.dispatcher().queuedCalls()) if (url.equals(c.request().tag())) c.cancel();
        for (Call c : client.dispatcher().runningCalls()) if (url.equals(c.request().tag())) c.cancel();
    }

    private static void addHeaders(Request.Builder b, Map<String, String> headers) {
        if (headers == null) return;
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Entries with a null key or value are dropped; header replaces any earlier value of
            // the same name.
            if (e.getKey() != null && e.getValue() != null) b.header(e.getKey(), e.getValue());
        }
    }

    private static RequestBody body(Map<String, ?> params) {
        boolean hasFile = false;
        // A single File value switches the whole body to multipart; for example {"name": "a",
        // "img": File} gives one text part and one file part.
        if (params != null) for (Object v : params.values()) if (v instanceof File) hasFile = true;
        if (hasFile) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof File) {
                    File f = (File) v;
                    // The file part carries the file's own name and a generic binary type.
                    mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), f));
                } else if (v != null) {
                    // Other values are sent as text, so an Integer 5 becomes "5"; null values are
                    // left out.
                    mb.addFormDataPart(e.getKey(), String.valueOf(v));
                }
            }
            return mb.build();
        }
        // With no file the body is a url-encoded form; null or empty params give an empty form,
        // which POST and PUT still accept.
        FormBody.Builder fb = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) fb.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return fb.build();
    }

    private void enqueue(Request request, SuccessResponseListener success, ErrorResponseListener error) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so after cancel neither listener hears from
                // it.
                if (call.isCanceled()) return;
                // Some IOExceptions carry no message; toString then gives at least the exception's
                // class name.
                final String msg = e.getMessage() == null ? e.toString() : e.getMessage();
                handler.post(() -> {
                    if (error != null) error.errorResponse(msg);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text;
                try {
                    // The body is read here on the callback thread, before close, so only the
                    // finished string crosses to the main thread.
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    response.close();
                    // A failed read goes through onFailure, so the error listener gets it like a
                    // connection failure.
                    onFailure(call, e);
                    return;
                }
                response.close();
                handler.post(() -> {
                    // Only 200–299 count as success: 204 with no body gives "" to the success
                    // listener, while 404 with an empty body gives "HTTP 404" to the error
                    // listener.
                    if (code >= 200 && code < 300) {
                        if (success != null) success.successResponse(text);
                    } else if (error != null) {
                        error.errorResponse(text.isEmpty() ? "HTTP " + code : text);
                    }
                });
            }
        });
    }
}
