/*
 * Receives either the parsed result or a BaseException for one request.
 */
package com.nornezo.cbn.network.base.callback;

import com.nornezo.cbn.network.base.exception.BaseException;

/**
 * 数据源请求的回调，在主线程回调
 */
public interface RequestCallback<T> {
    void onSuccess(T t);

    void onFail(BaseException e);
}
