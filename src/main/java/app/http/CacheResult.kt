package app.http

/**
 * One delivered value of a request, as ResultSubscriber receives it.
 */
class CacheResult<T>(val data: T?)
