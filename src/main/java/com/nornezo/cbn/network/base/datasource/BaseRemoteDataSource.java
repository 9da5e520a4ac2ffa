/*
 * Runs a Flowable request on the IO scheduler and moves results to the main thread. It reports
 * them to a RequestCallback and turns any error into a BaseException.
 */
package com.nornezo.cbn.network.base.datasource;

import com.nornezo.cbn.network.base.callback.RequestCallback;
import com.nornezo.cbn.network.base.exception.BaseException;
import com.nornezo.cbn.network.base.exception.ConnectionException;

import java.io.IOException;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * 远程数据源：在 IO 线程请求，结果在主线程交给 RequestCallback
 */
public class BaseRemoteDataSource extends RequestHelper {

    protected <T> void execute(Flowable<T> request, RequestCallback<T> callback) {
        // Each emitted item calls onSuccess, so a Flowable with several items reports several
        // times. Plain completion reports nothing.
        request.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(callback::onSuccess, throwable -> callback.onFail(toBaseException(throwable)));
    }

    public static BaseException toBaseException(Throwable throwable) {
        // Order matters: an existing BaseException passes through and IO failures become
        // ConnectionException (code -1). HTTP errors keep their status, and anything else gets
        // code -2.
        if (throwable instanceof BaseException) return (BaseException) throwable;
        if (throwable instanceof IOException) return new ConnectionException("网络连接失败，请稍后重试", throwable);
        if (throwable instanceof HttpException) {
            return new BaseException(((HttpException) throwable).code(), throwable.getMessage(), throwable);
        }
        return new BaseException(-2, throwable.getMessage(), throwable);
    }
}
