/*
 * Static helpers that turn a URL, a method and string parameters into a CacheRequest and run it
 * through CacheManager against Repository.Network. The callback variants wrap the caller's lambdas
 * in an observer that forwards onNext and onError and ignores onComplete and onSubscribe.
 * fetchString instead returns the result of executeSync directly. requestVersionUpdate reads the
 * version-check endpoint from the config model held by ConfigCenter and delegates to request.
 */
package com.zenbefen.android.lib_architecture.constant

import app.http.Observer as CacheCallback
import app.cache.CacheManager
import app.http.CacheRequest
import app.http.CacheTarget
import app.log.Logger2
import app.util.JsonUtils
import com.google.gson.JsonObject
import com.zenbefen.android.lib_architecture.framework.ConfigCenter
import com.zenbefen.android.lib_architecture.model.Api
import com.zenbefen.android.lib_architecture.model.VersionUpdateBean
import com.zenbefen.android.lib_architecture.util.FunctionUtils
import com.zenbefen.android.lib_repository.external.HttpRequestType
import com.zenbefen.android.lib_repository.external.Repository
import org.json.JSONObject
import java.io.IOException
import java.util.Locale

class ApiService {
    companion object {
        /**
         * Results arrive typed as clazz; both lambdas are invoked later through the observer
         * passed to CacheManager, not by this method itself.
         */
        fun <T> request(
            url: String,
            method: String,
            params: Map<String, String>,
            clazz: Class<T>,
            onNext: (T) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            // toMutableMap builds a new map, so the caller's map is not the one handed to the
            // request; the method string is mapped by HttpRequestType.fromValue.
            val request = CacheRequest(
                url,
                params.toMutableMap(),
                type = HttpRequestType.fromValue(method)
            )
            val target = CacheTarget(
                clazz,
                observer = object : CacheCallback<T> {
                    override fun onNext(t: T) {
                        onNext(t)
                    }

                    override fun onError(e: Throwable) {
                        onError(e)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe() {}
                }
            )
            // The cast only satisfies execute's parameter type; generics are erased at runtime, so
            // nothing is checked here.
            CacheManager.execute(request, target as CacheTarget<Any?>, Repository.Network)
        }

        fun requestString(
            url: String,
            method: String,
            params: Map<String, String>,
            onNext: (String?) -> Unit,
            onError: (Throwable?) -> Unit
        ) {
            val request = CacheRequest(
                url,
                params.toMutableMap(),
                type = HttpRequestType.valueOf(method.uppercase(Locale.ROOT))
            )
            val target = CacheTarget<String>(
                String::class.java,
                observer = object : CacheCallback<String> {
                    override fun onNext(it: String) {
                        onNext(it)
                    }

                    override fun onError(e: Throwable) {
                        onError(e)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe() {}
                }
            )
            CacheManager.execute(request, target, Repository.Network)
        }

        @Throws(IOException::class)
        fun fetchString(
            url: String,
            method: String,
            params: Map<String, String>
        ): String? {
            val request = CacheRequest(
                url,
                params.toMutableMap(),
                type = HttpRequestType.fromValue(method)
            )
            return CacheManager.executeSync(request, String::class.java)
        }

        fun requestJsonObject(
            url: String,
            id: String,
            onNext: (JSONObject) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            // The only parameter sent is "id"; no type is passed, so CacheRequest's default type
            // applies.
            val params = mapOf(
                Pair("id", id)
            )
            val request = CacheRequest(
                url,
                params.toMutableMap()
            )
            val target = CacheTarget(
                JSONObject::class.java,
                observer = object : CacheCallback<JSONObject> {
                    override fun onNext(t: JSONObject) {
                        onNext(t)
                    }

                    override fun onError(e: Throwable) {
                        onError(e)
                    }

                    override fun onComplete() {}

                    override fun onSubscribe() {}
                }
            )
            CacheManager.execute(request, target as CacheTarget<Any?>, Repository.Network)
        }

        fun requestVersionUpdate(
            onNext: (VersionUpdateBean) -> Unit,
            onError: (Throwable) -> Unit
        ) {
            // Each step of the lookup below can come back null; a missing model, api, "appCheck"
            // entry or inner api ends the call without invoking either callback.
            val model = ConfigCenter.getMainJsonModel()
            if (null != model) {
                val api = model.api
                if (null != api) {
                    val appCheckJson =
                        JsonUtils.getJsonElement<JsonObject>(api, "appCheck")
                    if (null != appCheckJson) {
                        val checkApi =
                            JsonUtils.fromJsonElement(appCheckJson, Api::class.java)
                                .api
                        if (null != checkApi) {
                            // Host and path are combined by FunctionUtils.joinUrlPath, a null
                            // method falls back to "GET", and no parameters are sent.
                            val checkUrl = FunctionUtils.joinUrlPath(
                                checkApi.host,
                                checkApi.path
                            )
                            val method = checkApi.method
                            // A failure reaches the caller's onError first and is then logged
                            // under the "ConfigCenter" tag.
                            request<VersionUpdateBean>(
                                checkUrl, method ?: "GET", emptyMap(), VersionUpdateBean::class.java,
                                onNext = onNext,
                                onError = {
                                    onError(it)
                                    Logger2.log("ConfigCenter", "check version failed !!! " + it.message)
                                })
                        }
                    }
                }
            }
        }
    }
}
