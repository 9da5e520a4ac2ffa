// Stand-in for com.tencent.map.tools.net.http.HttpResponseListener (Tencent map SDK, not served): the listener
// type newer SDKs take; the stand-in TencentSearch takes the lbssearch one.
package com.tencent.map.tools.net.http;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T object);

    void onFailure(int statusCode, String message, Throwable throwable);
}
