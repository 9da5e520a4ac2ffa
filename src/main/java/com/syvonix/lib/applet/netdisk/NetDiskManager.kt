/*
 * Uploads a local file to a net-disk service through Retrofit, and also submits feedback,
 * reporting results only through the onSuccess and onError callbacks. A file goes out in one
 * request when it fits in one slice; otherwise it is split into slices that are sent one after
 * another, each slice's callback starting the next. A 404 from the sliced or single upload is
 * reported as a fixed marker string, which compatUploadFile detects so it can resend the whole
 * file through the older uploadOld endpoint. Every request carries the FinStoreConfig serialized
 * to JSON, and the class keeps no per-upload state beyond what it passes along as arguments.
 */
package com.syvonix.lib.applet.netdisk

import com.syvonix.lib.applet.client.FinStoreConfig
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.net.api.RequestServices as FinRequestServiceImpl
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.FeedbackReq
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.util.UUID

/**
 * The private constructor means the only instance is the one held by the companion's instance
 * property.
 */
class NetDiskManager private constructor() {
    companion object {
        /**
         * The slice size is 1024 * 1024 = 1048576 bytes, used whenever the configured slice size
         * is zero or negative.
         */
        const val UPLOAD_SLICE_SIZE_DEFAULT = 1024 * 1024
        /**
         * The upload callbacks pass this text to onError on an HTTP 404. compatUploadFile compares
         * it by string equality to decide whether to fall back.
         */
        private const val ERROR_404 = "URL Not Found 404"

        /**
         * The by lazy delegate creates the instance on first access, synchronized by default.
         */
        @JvmStatic
        val instance by lazy { NetDiskManager() }
    }

    /**
     * Wraps uploadFile and reduces either endpoint's result to an UploadResponse carrying a single
     * identifier string.
     */
    fun compatUploadFile(
        finStoreConfig: FinStoreConfig,
        file: File,
        onSuccess: (UploadResponse) -> Unit,
        onError: (errMsg: String) -> Unit
    ) {
        uploadFile(finStoreConfig, file, {
            // 处理返回结果
            val pathId = getPathId(it.path)
            // getPathId returns "", a matched id or the whole path, never null. orEmpty only
            // satisfies the nullable type.
            onSuccess(UploadResponse(pathId.orEmpty()))
        }, {
            // 兼容后台未更新版本
            if (it == ERROR_404) {
                // The fallback sends the entire file in one request under the form field
                // "uploadFile", not "file" as the newer endpoint uses. It therefore ignores the
                // slice size.
                val config = gSon.toJson(finStoreConfig)
                val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
                val filePart = MultipartBody.Part.createFormData("uploadFile", file.name, body)
                FinRequestServiceImpl.obtainFinRequestService()
                    .uploadOld(config, file = filePart)
                    .enqueue(object : Callback<ApiResponse<NetDiskOldUploadResponse>> {
                        override fun onResponse(
                            call: Call<ApiResponse<NetDiskOldUploadResponse>>,
                            response: Response<ApiResponse<NetDiskOldUploadResponse>>
                        ) {
                            if (response.isSuccessful) {
                                (response.body() as ApiResponse<NetDiskOldUploadResponse>).let {
                                    // Success needs both isOk() and non-null data. The old
                                    // response's resourceID is used directly, without getPathId.
                                    if (it.isOk() && it.data != null) {
                                        onSuccess(UploadResponse(it.data.resourceID))
                                    } else {
                                        onError(it.errMsg)
                                    }
                                }
                            } else {
                                FLog.d("RestUtil", "response is not successful:$response")
                                val apiError = ApiError.convert(response)
                                // Prefers the parsed errorMsg when it is not blank, otherwise the
                                // raw body error. Throwable.localizedMessage returns that same
                                // message, so the fixed text appears only when it is null.
                                val errorMessage =
                                    apiError.errorMsg.takeIf { it.isNotBlank() }
                                        ?: apiError.bodyError
                                val error = Throwable(errorMessage)
                                onError(error.localizedMessage ?: "Unexpected exception")
                            }
                        }

                        override fun onFailure(
                            call: Call<ApiResponse<NetDiskOldUploadResponse>>,
                            t: Throwable
                        ) {
                            FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                            onError(t.localizedMessage ?: "Unexpected exception")
                        }
                    })
            } else {
                // Errors other than the 404 marker reach the caller unchanged.
                onError(it)
            }
        })
    }

    fun uploadFile(
        finStoreConfig: FinStoreConfig,
        file: File,
        onSuccess: (NetDiskUploadResponse) -> Unit,
        onError: (errMsg: String) -> Unit
    ) {
        // One random UUID per upload is sent as originId with every slice, tying the slices of one
        // file together.
        val id = UUID.randomUUID().toString()
        val fileSize = file.length()
        val sliceSize = finStoreConfig.netDiskUploadSliceSize.toInt().takeIf { it > 0 } ?: UPLOAD_SLICE_SIZE_DEFAULT

        // For example, a 2.5 MiB file with 1 MiB slices gives 3 slices. Only a count of exactly 1
        // takes the single-request path.
        val sliceCount = calculationSliceCount(fileSize, sliceSize)
        if (sliceCount == 1) {
            uploadFileUsingOnePiece(finStoreConfig, id, file, onSuccess, onError)
        } else {
            uploadFileUsingSlice(
                finStoreConfig,
                sliceCount,
                sliceSize,
                1,
                id,
                file,
                onSuccess,
                onError
            )
        }
    }

    /**
     * Ceiling division done in BigDecimal with scale 0 and ROUND_UP. For example, 1048577 bytes
     * over 1048576 gives 2, and 1048576 gives 1.
     */
    private fun calculationSliceCount(fileSize: Long, sliceSize: Int): Int {
        val sizeBD = BigDecimal(fileSize)
        val sliceSizeBD = BigDecimal(sliceSize)
        return sizeBD.divide(sliceSizeBD, 0, BigDecimal.ROUND_UP).toInt()
    }

    /**
     * Pulls an id out of a resource path. Null or empty input gives "", and a path that does not
     * match is returned whole.
     */
    private fun getPathId(path: String?): String? {
        if (path.isNullOrEmpty()) {
            return ""
        }
        // The greedy prefix makes the match use the last segment, which must be exactly 24 or 16
        // characters with no '/' or '?', optionally followed by a query. For example,
        // "/f/abcdefghijklmnop?x=1" yields "abcdefghijklmnop".
        val regex = ".*\\/([^/?]{24}|[^/?]{16})(\\?.*|\$)".toRegex()
        val result = regex.find(path)
        result?.groupValues?.get(1)?.run {
            return this
        }
        return path
    }

    /**
     * Sends the whole file as the body with sliceCount 1 and sliceIndex 1, so the server sees a
     * one-slice upload.
     */
    private fun uploadFileUsingOnePiece(
        finStoreConfig: FinStoreConfig,
        originId: String,
        file: File,
        onSuccess: (NetDiskUploadResponse) -> Unit,
        onError: (errMsg: String) -> Unit
    ) {
        val config = gSon.toJson(finStoreConfig)
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, body)
        FinRequestServiceImpl.obtainFinRequestService()
            .upload(config, 1, 1, originId, file = filePart)
            .enqueue(object : Callback<ApiResponse<NetDiskUploadResponse>> {
                override fun onResponse(
                    call: Call<ApiResponse<NetDiskUploadResponse>>,
                    response: Response<ApiResponse<NetDiskUploadResponse>>
                ) {
                    if (response.isSuccessful) {
                        (response.body() as ApiResponse<NetDiskUploadResponse>).let {
                            if (it.isOk() && it.data != null) {
                                onSuccess(it.data)
                            } else {
                                onError(it.errMsg)
                            }
                        }
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        val apiError = ApiError.convert(response)
                        val errorMessage =
                            apiError.errorMsg.takeIf { it.isNotBlank() } ?: apiError.bodyError
                        val error = Throwable(errorMessage)
                        // The 404 is reported as the marker rather than the server message, so
                        // that compatUploadFile can switch to the old endpoint.
                        if (apiError.httpCode == 404) { // 兼容后台未更新版本
                            onError(ERROR_404)
                        } else {
                            onError(error.localizedMessage ?: "Unexpected exception")
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponse<NetDiskUploadResponse>>,
                    t: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    onError(t.localizedMessage ?: "Unexpected exception")
                }
            })
    }

    /**
     * Uploads the slice at the 1-based sliceIndex and, only after it succeeds, calls itself for
     * the next one. Slices therefore go strictly in order, and the first failure ends the chain.
     */
    private fun uploadFileUsingSlice(
        finStoreConfig: FinStoreConfig,
        sliceCount: Int,
        sliceSize: Int,
        sliceIndex: Int,
        originId: String,
        file: File,
        onSuccess: (NetDiskUploadResponse) -> Unit,
        onError: (errMsg: String) -> Unit
    ) {
        val fileSize = file.length()

        // This is the byte offset of this slice. For example, slice 3 with 1 MiB slices starts at
        // 2 * 1048576 = 2097152.
        val hasTransSize = (sliceIndex - 1) * sliceSize.toLong()
        val fis = FileInputStream(file)
        // The buffer holds the remaining bytes, capped at sliceSize. The last slice of a 2.5 MiB
        // file is 524288 bytes. toIntSafety keeps a huge remainder from wrapping negative before
        // minOf picks sliceSize.
        val buf = ByteArray(minOf((fileSize - hasTransSize).toIntSafety(), sliceSize))
        // The file is reopened for every slice, and use closes the stream after the skip and a
        // single read.
        fis.use {
            it.skip(hasTransSize)
            it.read(buf)
        }

        // The config is serialized again for each slice because each slice is its own request.
        val config = gSon.toJson(finStoreConfig)
        val body = RequestBody.create(MediaType.parse("application/octet-stream"), buf)
        val filePart = MultipartBody.Part.createFormData("file", file.name, body)
        FinRequestServiceImpl.obtainFinRequestService()
            .upload(
                config,
                sliceCount,
                sliceIndex,
                originId,
                file = filePart
            )
            .enqueue(object : Callback<ApiResponse<NetDiskUploadResponse>> {
                override fun onResponse(
                    call: Call<ApiResponse<NetDiskUploadResponse>>,
                    response: Response<ApiResponse<NetDiskUploadResponse>>
                ) {
                    if (response.isSuccessful) {
                        (response.body() as ApiResponse<NetDiskUploadResponse>).let {
                            if (it.isOk() && it.data != null) {
                                // Each successful slice that is not the last triggers the next
                                // slice. Its response data is discarded.
                                if (sliceIndex < sliceCount) {
                                    uploadFileUsingSlice(
                                        finStoreConfig,
                                        sliceCount,
                                        sliceSize,
                                        sliceIndex + 1,
                                        originId,
                                        file,
                                        onSuccess,
                                        onError
                                    )
                                } else {
                                    // Only the final slice's response data reaches onSuccess.
                                    onSuccess(it.data)
                                }
                            } else {
                                onError(it.errMsg)
                            }
                        }
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        val apiError = ApiError.convert(response)
                        val errorMessage =
                            apiError.errorMsg.takeIf { it.isNotBlank() } ?: apiError.bodyError
                        val error = Throwable(errorMessage)
                        // A 404 on any slice, including a later one, is reported with the marker
                        // text.
                        if (apiError.httpCode == 404) { // 兼容后台未更新版本
                            onError(ERROR_404)
                        } else {
                            onError(error.localizedMessage ?: "Unexpected exception")
                        }
                    }
                }

                override fun onFailure(
                    call: Call<ApiResponse<NetDiskUploadResponse>>,
                    t: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    onError(t.localizedMessage ?: "Unexpected exception")
                }
            })
    }

    /**
     * 提交反馈
     */
    fun submitFeedback(
        finStoreConfig: FinStoreConfig,
        feedbackReq: FeedbackReq,
        onSuccess: () -> Unit,
        onError: (errMsg: String) -> Unit
    ) {
        // Posts the feedback with the config JSON. Success only needs isOk(), and any response
        // data is ignored.
        val config = gSon.toJson(finStoreConfig)
        FinRequestServiceImpl.obtainFinRequestService()
            .submitFeedback(config, feedbackReq)
            .enqueue(object : Callback<ApiResponse<Any>> {
                override fun onResponse(
                    call: Call<ApiResponse<Any>>,
                    response: Response<ApiResponse<Any>>
                ) {
                    if (response.isSuccessful) {
                        (response.body() as ApiResponse<Any>).let {
                            if (it.isOk()) onSuccess() else onError(it.errMsg)
                        }
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        val apiError = ApiError.convert(response)
                        val errorMessage =
                            apiError.errorMsg.takeIf { it.isNotBlank() } ?: apiError.bodyError
                        val error = Throwable(errorMessage)
                        onError(error.localizedMessage ?: "Unexpected exception")
                    }
                }

                // Transport failures such as an unreachable host arrive here, not in onResponse,
                // and are passed to onError with their message.
                override fun onFailure(call: Call<ApiResponse<Any>>, t: Throwable) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    onError(t.localizedMessage ?: "Unexpected exception")
                }
            })
    }

    // Clamps to Int.MAX_VALUE instead of overflowing
    private fun Long.toIntSafety(): Int =
        if (this <= Int.MAX_VALUE) this.toInt() else Int.MAX_VALUE
}
