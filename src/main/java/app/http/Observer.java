/*
 * Every callback defaults to a no-op, so implementers override only what they need. CacheManager
 * calls onProgress only for downloads saved to a path, once per reported percentage.
 */
package app.http;

/**
 * Receives the result of a CacheManager request: onSubscribe first, then onNext and onComplete, or
 * onError.
 */
public interface Observer<T> {
    default void onSubscribe() {
    }

    default void onNext(T t) {
    }

    default void onError(Throwable e) {
    }

    default void onComplete() {
    }

    default void onProgress(int percent) {
    }
}
