/*
 * Turns a scanned code into start info in two steps. decryptQrCode asks each configured store in
 * turn for the code's sealed info, moving to the next store on any failure and reporting only the
 * last store's error. decrypt then opens that sealed string through the sdkcore and parses it as
 * JSON. decryptAppletInfo chains the two, and after release it drops any answers that still
 * arrive. Errors use fixed codes: 9002 for blank input, 9003 for failed decryption or parsing,
 * 11002 for no stores, 12000 for a network failure and 12001 for a bad response.
 */
package com.syvonix.lib.applet.main

import android.content.Context
import androidx.annotation.StringRes
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.model.StartAppletDecryptInfo
import com.syvonix.lib.applet.modules.callback.FinSimpleCallback
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Opens the encrypted start info of a QR code or a trial link. The stores seal it; only the sdkcore
 * opens it, so without the sdkcore no such start gets through.
 */
class FinAppletInfoDecryptor(private val finAppConfig: FinAppConfig) {

    /**
     * Holds either the opened info, or an error code with a string resource for its message.
     */
    class DecryptResult(
        val info: StartAppletDecryptInfo?,
        val errorCode: Int?,
        @StringRes val errorMsgRes: Int?
    ) {
        val isSuccess: Boolean
            get() = info != null
    }

    /**
     * Never throws. Blank input gives 9002, while a null parse result or any thrown error gives
     * 9003.
     */
    fun decrypt(info: String): DecryptResult {
        if (info.isBlank()) {
            return DecryptResult(null, 9002, R.string.fin_applet_error_code_applet_info_decrypt_failed)
        }
        return try {
            // Any failure here, including a missing sdkcore, is caught below and becomes 9003.
            val json = FinClipSDKCoreUtil.getFinClipSDKCore().decodeContentByAES(info)
            val decrypted = gSon.fromJson(json, StartAppletDecryptInfo::class.java)
            if (decrypted == null) {
                DecryptResult(null, 9003, R.string.fin_applet_error_code_applet_info_decrypt_failed)
            } else {
                DecryptResult(decrypted, null, null)
            }
        } catch (e: Throwable) {
            FLog.e(TAG, "applet info cannot be decrypted", e)
            DecryptResult(null, 9003, R.string.fin_applet_error_code_applet_info_decrypt_failed)
        }
    }

    /**
     * Asks the stores, in order, for the start info of [qrCode]; the first that knows it answers.
     */
    fun decryptQrCode(
        context: Context,
        qrCode: String,
        finStoreConfigs: List<FinStoreConfig>?,
        callback: FinSimpleCallback<StartAppletDecryptRequest>
    ) {
        // A null store list is treated as empty, which fails with 11002 before any request.
        val stores = finStoreConfigs.orEmpty()
        if (stores.isEmpty()) {
            callback.onError(11002, context.getLocalResString(R.string.fin_applet_applet_api_server_mismatched_message))
            return
        }
        // Starts with the first store and no error recorded yet.
        ask(context, qrCode, stores, 0, null, callback)
    }

    private fun ask(
        context: Context,
        qrCode: String,
        stores: List<FinStoreConfig>,
        index: Int,
        lastError: Pair<Int, String>?,
        callback: FinSimpleCallback<StartAppletDecryptRequest>
    ) {
        // Past the last store, reports the error of the last store tried. The 12000 default
        // applies only if no error was recorded.
        if (index >= stores.size) {
            val (code, message) = lastError ?: (12000 to context.getLocalResString(R.string.fin_applet_error_code_net_work_error))
            callback.onError(code, message)
            return
        }
        // Each request sends that store's config serialized as JSON, along with the code.
        obtainFinRequestService().getQrCodeInfo(gSon.toJson(stores[index]), qrCode)
            .enqueue(object : Callback<ApiResponse<StartAppletDecryptRequest>> {
                override fun onFailure(call: Call<ApiResponse<StartAppletDecryptRequest>>, t: Throwable) {
                    // A network failure moves on to the next store, recording 12000 with the local
                    // network-error text.
                    ask(context, qrCode, stores, index + 1,
                        12000 to context.getLocalResString(R.string.fin_applet_error_code_net_work_error), callback)
                }

                override fun onResponse(
                    call: Call<ApiResponse<StartAppletDecryptRequest>>,
                    response: Response<ApiResponse<StartAppletDecryptRequest>>
                ) {
                    val body = response.body()
                    val data = body?.data
                    // Success needs an HTTP success, errcode exactly "OK" and non-null data.
                    // Anything else moves on.
                    if (response.isSuccessful && body?.errcode == "OK" && data != null) {
                        callback.onSuccess(data)
                    } else {
                        // Records 12001 with the server's error text, or a local message when it
                        // is empty. With two stores, where the first fails on the network and the
                        // second answers errcode "FAIL" with error "x", the caller gets 12001 and
                        // "x".
                        ask(context, qrCode, stores, index + 1, 12001 to body?.error.orEmpty()
                            .ifEmpty { context.getLocalResString(R.string.fin_applet_error_code_response_data_invalid) }, callback)
                    }
                }
            })
    }

    /** Set once the caller is gone: answers still on their way are dropped. */
    @Volatile
    private var released = false

    /**
     * Opens the start info of a scanned applet code: the stores of [appConfig] give its sealed info,
     * which [decrypt] opens.
     */
    fun decryptAppletInfo(context: Context, appConfig: FinAppConfig, qrCode: String, callback: FinSimpleCallback<StartAppletDecryptInfo>) {
        // Uses the stores of the passed appConfig, not the one this decryptor was built with.
        decryptQrCode(context, qrCode, appConfig.finStoreConfigs, object : FinSimpleCallback<StartAppletDecryptRequest>() {
            override fun onSuccess(result: StartAppletDecryptRequest) {
                // The stores' answer still arrives after release; it is only checked here, so
                // nothing reaches the caller.
                if (released) return
                val decrypted = decrypt(result.info)
                if (decrypted.info != null) {
                    callback.onSuccess(decrypted.info)
                } else {
                    // Uses the decrypt result's code, or 9003 if it has none, with its resource
                    // turned into text, or null when there is none.
                    callback.onError(decrypted.errorCode ?: 9003, decrypted.errorMsgRes?.let { context.getLocalResString(it) })
                }
            }

            override fun onError(code: Int, error: String?) {
                if (!released) callback.onError(code, error)
            }
        })
    }

    /**
     * Cannot be undone. Requests already in flight keep running, but their answers are dropped.
     */
    fun release() {
        released = true
    }

    companion object {
        private const val TAG = "FinAppletInfoDecryptor"
    }
}
