/*
 * Gzip-compresses the bodies of requests that already carry a "Content-Encoding: gzip" header and
 * leaves all other requests untouched. GzipRequestBody streams the compressed bytes. compressBody
 * writes that wrapper at once into a Buffer, so the replacement CompressedRequestBody can report a
 * real content length instead of -1.
 */
package com.syvonix.lib.applet.net2

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class GzipRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBody = originalRequest.body()
        if (requestBody == null ||
            "gzip" != originalRequest.header("Content-Encoding")) {
            return chain.proceed(originalRequest)
        }
        val compressedRequest = originalRequest.newBuilder()
            .method(originalRequest.method(), compressBody(gzipBody(requestBody)))
            .build()
        return chain.proceed(compressedRequest)
    }

    /**
     * Writes the body into a buffer so that its length is known up front.
     */
    private fun compressBody(body: RequestBody): RequestBody {
        val buffer = Buffer()
        body.writeTo(buffer)
        return CompressedRequestBody(body, buffer)
    }

    private fun gzipBody(body: RequestBody): RequestBody {
        return GzipRequestBody(body)
    }

    companion object

    internal class CompressedRequestBody(private val body: RequestBody, private val buffer: Buffer) :
        RequestBody() {
        override fun contentType(): MediaType? {
            return body.contentType()
        }

        override fun contentLength(): Long {
            return buffer.size()
        }

        override fun writeTo(sink: BufferedSink) {
            // snapshot() copies the bytes without consuming the buffer, so the body can be written
            // more than once, for example on a retry.
            sink.write(buffer.snapshot())
        }
    }

    internal class GzipRequestBody(private val body: RequestBody?) : RequestBody() {
        override fun contentType(): MediaType? {
            return body?.contentType()
        }

        override fun contentLength(): Long {
            return -1
        }

        override fun writeTo(sink: BufferedSink) {
            val gzipSink: BufferedSink = Okio.buffer(GzipSink(sink))
            body?.writeTo(gzipSink)
            // Closing the gzip sink writes the gzip trailer and also closes the sink that was
            // passed in.
            gzipSink.close()
        }

    }
}
