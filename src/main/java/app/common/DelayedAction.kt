package app.common

import ke.f_2
import ke.j_2
import ke.k_2
import le.b_2
import ze.a_2
import java.util.concurrent.TimeUnit

/**
 * description: 延时处理封装
 */
class DelayedAction {
    /**
     * Only the latest scheduled task is tracked; scheduling again overwrites it without disposing
     * the earlier one.
     */
    private var disposable: b_2? = null

    /**
     * uses rxjava to execute a task after a delay
     */
    fun schedule(
        action: () -> Unit,
        delay: Long,
        subscribeOn: k_2 = a_2.b(),
        observeOn: k_2 = je.b_2.e(),
    ) {
        f_2.x(delay, TimeUnit.MILLISECONDS).t(subscribeOn).m(observeOn).a(object :
            j_2<Long> {
            override fun onSubscribe(d: b_2) {
                // Kept so dispose() can cancel the pending delay before it fires.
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

    /**
     * Safe to call repeatedly; an already disposed or never scheduled task is ignored.
     */
    fun dispose() {
        if (disposable != null) if (!disposable!!.isDisposed) disposable!!.dispose()
    }
}
