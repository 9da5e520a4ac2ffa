/*
 * Stand-in for android-async-http's com.loopj.android.http.AsyncHttpResponseHandler (loopj 1.4.x): the
 * callbacks of one request, delivered on the thread (looper) that made the handler.
 */
package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

public class AsyncHttpResponseHandler {
    private final Handler handler;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    /** Delivers a finished request's result to the callbacks on this handler's looper. */
    public void sendResponse(final int statusCode, final String content, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null && statusCode >= 200 && statusCode < 300) {
                    onSuccess(statusCode, content);
                } else {
                    onFailure(error != null ? error : new java.io.IOException("HTTP " + statusCode), content);
                }
                onFinish();
            }
        });
    }

    public void sendStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }
}
