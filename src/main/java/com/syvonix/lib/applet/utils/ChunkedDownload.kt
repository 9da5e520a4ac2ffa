/*
 * A network interceptor that drains every response body into the callback before the call returns.
 * The caller then receives the headers and status with an empty body that keeps the original
 * content type.
 */
package com.syvonix.lib.applet.utils

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

/** Receives a response body piece by piece; the last call has [lastChunk] set and no bytes. */
interface ChunkCallback {
    fun onChunkReceived(byteArray: ByteArray?, contentLength: Long, lastChunk: Boolean)
}

/**
 * Hands each response body to [chunkCallback] as it is read, in pieces, and leaves the response
 * itself with an empty body.
 */
fun OkHttpClient.Builder.enableChunkedDownload(chunkCallback: ChunkCallback): OkHttpClient.Builder =
    addNetworkInterceptor { chain ->
        val response = chain.proceed(chain.request())
        // A response without a body passes through with no callback calls.
        val body = response.body() ?: return@addNetworkInterceptor response
        val length = body.contentLength()
        body.byteStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                // The buffer is reused on each loop, so each chunk is copied at its read size.
                // length is -1 when the server sent none.
                chunkCallback.onChunkReceived(buffer.copyOf(read), length, false)
            }
        }
        chunkCallback.onChunkReceived(null, length, true)
        response.newBuilder().body(ResponseBody.create(body.contentType(), ByteArray(0))).build()
    }
