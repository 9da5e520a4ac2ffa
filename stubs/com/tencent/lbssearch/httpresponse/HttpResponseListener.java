// Stand-in for com.tencent.lbssearch.httpresponse.HttpResponseListener (Tencent search SDK, not served).
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
