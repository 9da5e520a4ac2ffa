/*
 * Reports byte progress of OkHttp bodies to a listener: responses through a network interceptor
 * added to a client builder, uploads by wrapping a request body in ProgressRequestBody.
 */
package com.syvonix.lib.applet.utils

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/** Told how much of a body has gone through, of [contentLength] (-1 when unknown). */
interface ProgressListener {
    fun onProgress(byteRead: Long, contentLength: Long, done: Boolean)
}

object ProgressUtils {

    /** Reports each response body's progress to [listener] while it is read. */
    fun addProgressListener(builder: OkHttpClient.Builder, listener: ProgressListener): OkHttpClient.Builder =
        builder.addNetworkInterceptor { chain ->
            val response = chain.proceed(chain.request())
            // A response without a body passes through unwrapped.
            val body = response.body() ?: return@addNetworkInterceptor response
            response.newBuilder().body(ProgressResponseBody(body, listener)).build()
        }

    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val listener: ProgressListener
    ) : ResponseBody() {
        /**
         * Lazy so each body gets one counting source and total runs across every read; the
         * listener runs on the reading thread.
         */
        private val source: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                var total = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    if (read > 0) total += read
                    // Called on every read, including the final -1 that reports done;
                    // contentLength is -1 when unknown.
                    listener.onProgress(total, body.contentLength(), read == -1L)
                    return read
                }
            })
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}

/** A request body that reports to [listener] how much of it has been written. */
class ProgressRequestBody(
    private val body: okhttp3.RequestBody,
    private val listener: ProgressListener
) : okhttp3.RequestBody() {

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: okio.BufferedSink) {
        // Each writeTo counts from zero, so a repeated write reports from the start again.
        val length = contentLength()
        val counting = Okio.buffer(object : okio.ForwardingSink(sink) {
            var total = 0L
            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                total += byteCount
                // done is true once the total equals contentLength, e.g. 10 of 10; a length of -1
                // never matches.
                listener.onProgress(total, length, total == length)
            }
        })
        body.writeTo(counting)
        // Flushing pushes the last buffered bytes through the counting sink, so the final progress
        // call happens before writeTo returns.
        counting.flush()
    }
}
