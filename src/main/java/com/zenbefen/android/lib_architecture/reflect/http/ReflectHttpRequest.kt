/*
 * Sends an HTTP request through CacheManager using the network repository and hands the raw
 * response body, as a String, to an optional ResponseListener. get, post and postJson pass the
 * name of a HttpRequestType constant to request. request turns that name back into the enum,
 * copies the params into a mutable map and builds a CacheTarget whose observer forwards onNext to
 * onSuccess and onError to onError.
 */
package com.zenbefen.android.lib_architecture.reflect.http

import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import app.cache.CacheManager
import app.http.Observer as RequestCallback
import app.http.CacheRequest
import app.http.CacheTarget
import com.zenbefen.android.lib_architecture.reflect.ResponseListener

class ReflectHttpRequest {

    fun get(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpRequestType.GET.name, params, responseListener)
    }

    fun post(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpRequestType.POST.name, params, responseListener)
    }

    fun postJson(apiAccess: String, params: Map<String, String>, responseListener: ResponseListener?) {
        request(apiAccess, HttpRequestType.POST_JSON.name, params, responseListener)
    }

    fun request(apiAccess: String, type: String, params: Map<String, String>, responseListener: ResponseListener?) {
        // valueOf accepts only an exact constant name, so a string such as "post" throws here,
        // before any request is made and without the listener being called.
        val httpReq = CacheRequest(
            apiAccess,
            params = params.toMutableMap(),
            type = HttpRequestType.valueOf(type)
        )
        val target = CacheTarget(String::class.java, observer = object : RequestCallback<String> {
            override fun onError(e: Throwable) {
                super.onError(e)
                responseListener?.onError(e)
            }

            // The subscribe, progress and complete callbacks only defer to the defaults and never
            // reach the listener.
            override fun onSubscribe() {
                super.onSubscribe()
            }

            override fun onProgress(progress: Int) {
                super.onProgress(progress)
            }

            override fun onComplete() {
                super.onComplete()
            }

            override fun onNext(data: String) {
                super.onNext(data)
                responseListener?.onSuccess(data)
            }
        })
        CacheManager.execute(httpReq, target, Repository.Network)
    }

}
