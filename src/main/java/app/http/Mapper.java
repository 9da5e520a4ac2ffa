/*
 * Declares the one conversion step CacheManager uses when the raw value is not already the target
 * type; apply may throw, and that becomes onError.
 */
package app.http;

/**
 * Turns what a repository read (a response body, file text, ...) into the requested type.
 */
public interface Mapper<T, R> {
    R apply(T t) throws Exception;
}
