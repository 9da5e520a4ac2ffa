/*
 * Merges concurrent requests that share a key. The first caller runs the real request and later
 * callers with that key only queue. The success or failure handler then passes the outcome to
 * every queued request. All reads and writes of the per-key lists happen while synchronized on
 * this object.
 */
package com.syvonix.lib.applet.net.request

import com.syvonix.lib.applet.modules.log.FLog

object FinRequestManager {

    private const val TAG = "FinRequestManager"

    /**
     * Maps a key to each FinRequest waiting on it, in arrival order, with the one that started the
     * call first.
     */
    private val finRequestCache by lazy { HashMap<String, MutableList<FinRequest<*>>>() }

    /**
     * 无重复的去请求，第一次访问的请求才会真正发出去
     */
    fun requestWithoutDuplicate(finRequest: FinRequest<*>, request: () -> Unit) {
        var exist: Boolean

        synchronized(this) {
            val finRequestList = finRequestCache[finRequest.key] ?: mutableListOf<FinRequest<*>>().also {
                finRequestCache[finRequest.key] = it
            }
            // Read before adding, so only a caller that finds the list empty runs the request. A
            // second caller with the same key sees one entry and just waits.
            exist = finRequestList.isNotEmpty()
            finRequestList.add(finRequest)
            FLog.d(TAG, "requestWithoutDuplicate ${finRequest.key}, $exist, $finRequestList")
        }

        if (!exist) {
            request()
        }
    }

    /**
     * Drops the key's entry under the lock, so a new request with this key starts a fresh call. It
     * then calls the given request's callback and the callbacks of the others left in the list.
     * When delay is positive, it sleeps delay milliseconds after each queued callback.
     */
    fun <T> onRequestWithoutDuplicateSuccess(finRequest: FinRequest<T>, data: T, delay: Long = 0) {
        FLog.d(TAG, "onRequestWithoutDuplicateSuccess finRequest:$finRequest")
        var finRequests: MutableList<FinRequest<*>>?
        synchronized(this) {
            finRequests = finRequestCache[finRequest.key]
            FLog.d(TAG, "onRequestWithoutDuplicateSuccess finRequests:$finRequests")
            if (finRequests?.isNotEmpty() == true) {
                finRequests?.remove(finRequest)
            }

            finRequestCache.remove(finRequest.key)
            FLog.d(TAG, "onRequestWithoutDuplicateSuccess finRequestCache:$finRequestCache")
        }

        finRequest.callback?.onSuccess(data)

        finRequests?.forEach { req ->
            (req as FinRequest<T>).let { request ->
                request.callback?.onSuccess(data)
                // 如果小于等于0表示不需要请求间隔时间
                if (delay > 0) {
                    try {
                        Thread.sleep(delay)
                    } catch (e: Exception) {
                    }
                }
            }
        }
        finRequests?.clear()
    }

    /**
     * Sends the error to the given request. If others still wait under the key, the first of them
     * stays in the map and is handed to next for a retry. Without next, that request is failed
     * too, recursively, until the list is empty.
     */
    fun <T> onRequestWithoutDuplicateFailure(statusCode: Int, error: String, finRequest: FinRequest<T>, next: ((FinRequest<T>) -> Unit)? = null) {
        FLog.d(TAG, "onRequestWithoutDuplicateFailure finRequest:$finRequest")
        var nextFinRequest: FinRequest<T>? = null
        synchronized(this) {
            var finRequests = finRequestCache[finRequest.key]
            FLog.d(TAG, "onRequestWithoutDuplicateFailure finRequests:$finRequests")
            if (finRequests?.isNotEmpty() == true) {
                finRequests.remove(finRequest)
            }

            if (finRequests == null || finRequests.isEmpty()) {
                finRequestCache.remove(finRequest.key)
                nextFinRequest = null
            } else {
                nextFinRequest = finRequests[0] as? FinRequest<T>
                FLog.d(TAG, "onRequestWithoutDuplicateFailure nextFinRequest:$nextFinRequest")
            }
        }

        finRequest.callback?.onError(statusCode, error)

        nextFinRequest?.let {
            if (next == null) {
                onRequestWithoutDuplicateFailure(statusCode, error, it, null)
            } else {
                next(it)
            }
        }
    }

}
