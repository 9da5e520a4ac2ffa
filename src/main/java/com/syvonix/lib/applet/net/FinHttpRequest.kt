/*
 * Builds OkHttp requests from chained settings and hands them to FinHttpManager to run. Callers
 * set the url, headers, callbacks and client through setters that return the same instance, then
 * call one verb method. Each verb makes a body (a file, a string or a multipart form), builds the
 * request with the stored headers, and wraps the manager's call in FinHttpCall. An exception while
 * building or handing off goes to the failure callback, and the verb returns null instead of
 * throwing.
 */
package com.syvonix.lib.applet.net

import com.syvonix.lib.applet.net.FinHttpMethod.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import java.io.File
import java.util.TreeMap

/**
 * Nothing is reset after a verb runs, so reusing an instance sends the headers, url and callbacks
 * left from the earlier request.
 */
class FinHttpRequest(private val finHttpManager: FinHttpManager) {

    /**
     * Stays null until setOkHttpClient is called and is passed to the manager as is.
     */
    private var okHttpClient: OkHttpClient? = null
    /**
     * If this is still null or is malformed, Request.Builder throws, and the verb's catch turns
     * that into a failure callback and a null result.
     */
    private var url: String? = null
    private var failureCallback: FinHttpFailureCallback? = null
    private var responseCallback: FinHttpResponseCallback? = null

    /**
     * Sorted by key, so headers go out in key order. Keys are case-sensitive, so "Accept" and
     * "accept" are sent as two headers.
     */
    private var headers: TreeMap<String, String> = TreeMap()

    /**
     * Headers are applied before the method. GET and HEAD ignore the body, and any other
     * FinHttpMethod value leaves the builder's default method.
     */
    private fun buildOkHttpRequest(method: FinHttpMethod, body: RequestBody? = null): Request {
        val okHttpRequest = Request.Builder().url(url)
        this.headers.forEach {
            okHttpRequest.addHeader(it.key, it.value)
        }
        when (method) {
            GET -> okHttpRequest.get()
            POST -> okHttpRequest.post(body)
            HEAD -> okHttpRequest.head()
            PUT -> okHttpRequest.put(body)
            DELETE -> okHttpRequest.delete(body)
            else -> {
            }
        }
        return okHttpRequest.build()
    }

    fun get(): FinHttpCall? {
        return try {
            val request = buildOkHttpRequest(GET)
            // The callbacks may be null here if onFailure or onResponse was never called.
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * MediaType.parse returns null for a malformed type, and create accepts that, so the file is
     * sent with no Content-Type instead of failing.
     */
    fun delete(contentType: String, file: File): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), file)
            val request = buildOkHttpRequest(DELETE, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    fun post(contentType: String, file: File): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), file)
            val request = buildOkHttpRequest(POST, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    fun put(contentType: String, file: File): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), file)
            val request = buildOkHttpRequest(PUT, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Strings are encoded as UTF-8 unless contentType names a charset, as in "text/plain;
     * charset=utf-16".
     */
    fun delete(contentType: String, content: String): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), content)
            val request = buildOkHttpRequest(DELETE, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Uses the same string encoding rule as the string delete.
     */
    fun post(contentType: String, content: String): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), content)
            val request = buildOkHttpRequest(POST, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    fun put(contentType: String, content: String): FinHttpCall? {
        return try {
            val requestBody = RequestBody.create(MediaType.parse(contentType), content)
            val request = buildOkHttpRequest(PUT, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Each part is labelled application/octet-stream whatever the file holds. An empty partList
     * makes build throw, which ends as a failure callback and null.
     */
    fun delete(partList: List<FinHttpMultipartBody>): FinHttpCall? {
        return try {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            partList.forEach {
                multipart.addFormDataPart(
                    it.name, it.fileName,
                    RequestBody.create(MediaType.get("application/octet-stream"), it.file)
                )
            }
            val requestBody = multipart.build()
            val request = buildOkHttpRequest(DELETE, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Builds the form the same way as the multipart delete, including the failure on an empty
     * list.
     */
    fun post(partList: List<FinHttpMultipartBody>): FinHttpCall? {
        return try {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            partList.forEach {
                multipart.addFormDataPart(
                    it.name, it.fileName,
                    RequestBody.create(MediaType.get("application/octet-stream"), it.file)
                )
            }
            val requestBody = multipart.build()
            val request = buildOkHttpRequest(POST, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Same form building as the other multipart verbs, sent as PUT.
     */
    fun put(partList: List<FinHttpMultipartBody>): FinHttpCall? {
        return try {
            val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            partList.forEach {
                multipart.addFormDataPart(
                    it.name, it.fileName,
                    RequestBody.create(MediaType.get("application/octet-stream"), it.file)
                )
            }
            val requestBody = multipart.build()
            val request = buildOkHttpRequest(PUT, requestBody)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * No body is built, so only the url and headers matter.
     */
    fun head(): FinHttpCall? {
        return try {
            val request = buildOkHttpRequest(HEAD)
            val call = finHttpManager.request(okHttpClient, request, this.failureCallback, this.responseCallback)
            FinHttpCall(
                call
            )
        } catch (t: Exception) {
            this.failureCallback?.onFailure(t)
            null
        }
    }

    /**
     * Setting a key again replaces its value instead of adding a second header under the same
     * name.
     */
    fun addHeader(key: String, value: String): FinHttpRequest {
        this.headers[key] = value
        return this
    }

    fun setUrl(url: String): FinHttpRequest {
        this.url = url
        return this
    }

    /**
     * Read when a verb runs, so it must be set before that call to catch its errors.
     */
    fun onFailure(failureCallback: FinHttpFailureCallback): FinHttpRequest {
        this.failureCallback = failureCallback
        return this
    }

    fun onResponse(responseCallback: FinHttpResponseCallback): FinHttpRequest {
        this.responseCallback = responseCallback
        return this
    }

    /**
     * Optional; the manager receives null if this is never called.
     */
    fun setOkHttpClient(okHttpClient: OkHttpClient): FinHttpRequest {
        this.okHttpClient = okHttpClient
        return this
    }
}
