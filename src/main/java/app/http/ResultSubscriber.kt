/*
 * Adapts the plain onNext: each value, null included, is wrapped in a CacheResult and passed to
 * the abstract onNext, which subclasses implement.
 */
package app.http

/**
 * An Observer that takes each value wrapped in a CacheResult; errors and completion are ignored
 * unless overridden.
 */
abstract class ResultSubscriber<T> : Observer<T> {
    abstract fun onNext(t: CacheResult<T>)

    override fun onSubscribe() {}

    override fun onNext(t: T) {
        onNext(CacheResult(t))
    }

    override fun onError(e: Throwable) {}

    override fun onComplete() {}
}
