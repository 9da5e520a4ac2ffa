/*
 * Base for repositories: wraps a media response request in a BaseHttpSubscriber, which receives
 * results on the main thread.
 */
package com.nornezo.cbn.network.base.repository;

import com.nornezo.cbn.network.base.BaseHttpSubscriber;
import com.nornezo.cbn.network.base.datasource.MediaBaseResponse;
import com.nornezo.cbn.network.base.datasource.RequestHelper;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

/**
 * 仓库基类：请求交给 BaseHttpSubscriber，其 LiveData 依次给出加载中、成功或失败
 */
public class BaseRepository extends RequestHelper {

    protected <T> BaseHttpSubscriber<T> request(Flowable<MediaBaseResponse<T>> request) {
        BaseHttpSubscriber<T> subscriber = new BaseHttpSubscriber<>();
        // The request starts as soon as it is subscribed here, before the caller gets the
        // subscriber back.
        request.subscribeOn(Schedulers.io())
                .observeOn(MAIN_THREAD)
                .subscribe(subscriber);
        return subscriber;
    }
}
