/*
 * Runs a callback once after a delay in milliseconds, using an RxJava timer that by default waits
 * on the io scheduler and delivers on the Android main thread. The subscription captured in
 * onSubscribe is kept in one field so that dispose can cancel a pending action, and both
 * completion and error dispose it.
 */
package app.common

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * description: 延时处理封装
 */
class DelayedAction {
    /**
     * Holds only the most recent subscription, so scheduling again overwrites it and dispose then
     * cancels just the newest timer.
     */
    private var disposable: Disposable? = null

    /**
     * uses rxjava to execute a task after a delay
     */
    fun schedule(
        action: () -> Unit,
        delay: Long,
        subscribeOn: Scheduler = Schedulers.io(),
        observeOn: Scheduler = AndroidSchedulers.mainThread(),
    ) {
        Observable.timer(delay, TimeUnit.MILLISECONDS).subscribeOn(subscribeOn).observeOn(observeOn).subscribe(object :
            Observer<Long> {
            override fun onSubscribe(d: Disposable) {
                disposable = d
            }

            override fun onNext(t: Long) {
                action()
            }

            override fun onError(e: Throwable) {
                dispose()
            }

            override fun onComplete() {
                dispose()
            }

        })
    }

    fun dispose() {
        if (disposable != null) if (!disposable!!.isDisposed) disposable!!.dispose()
    }
}
