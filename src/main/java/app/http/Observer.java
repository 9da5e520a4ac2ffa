package app.http;

/**
 * Receives the result of a CacheManager request: onSubscribe first, then onNext and onComplete, or
 * onError.
 */
public interface Observer<T> {
    void onSubscribe();

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();

    default void onProgress(int percent) {
    }
}
