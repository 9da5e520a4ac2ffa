/*
 * Serves two applet API events: encoding a plain text with the SM routine from CoreUtil, and
 * supplying the user's latest crypto key. A key request first reuses cachedKey while its
 * expireTime is still ahead of the current time. Otherwise the key is fetched either through the
 * main process, for the LOCAL_INTERFACE request type, or through a Retrofit call to the request
 * service. Both fetch paths store the new key in cachedKey before reporting it. Results go back
 * through ICallback as JSON objects, and errors go back through fail with a text message.
 */
package com.syvonix.lib.applet.api.crypto

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.fail
import retrofit2.Call
import retrofit2.Callback as Callback2
import retrofit2.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.ipc.IpcCallbacks
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.UserCryptoKey
import com.syvonix.lib.applet.rest.model.UserCryptoKeyReq
import com.syvonix.lib.applet.rest.model.UserCryptoKeyResp
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.utils.CoreUtil

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

import org.json.JSONObject

class CryptoApi(private val host: Host) : BaseApi(host.activity) {

    /**
     * Shared by every getLatestUserKey call on this instance. It is compared with
     * System.currentTimeMillis, so expireTime is read as epoch milliseconds.
     */
    private var cachedKey: UserCryptoKey? = null

    override fun apis(): Array<String> {
        return arrayOf("getLatestUserKey", "sm4Encrypt")
    }

    /**
     * Unknown events fall through without touching the callback, so the caller gets no reply.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "sm4Encrypt" -> encryptContent(param, callback)
            "getLatestUserKey" -> fetchLatestUserKey(callback)
            else -> return
        }
    }

    private fun encryptContent(param: JSONObject, callback: ICallback) {
        // optString gives an empty string for a missing key, so an absent plainText and an empty
        // one both fail here.
        val plainText = param.optString("plainText")
        if (plainText.isEmpty()) {
            callback.fail("plainText is empty")
            return
        }

        // A null or empty encode result is reported as a failure rather than as an empty result.
        val encodeResult = CoreUtil.core.encodeContentBySM(plainText)
        // SM4 Encrypt失败
        if (encodeResult.isNullOrEmpty()) {
            callback.fail("encrypt failed")
            return
        }
        // The success payload has the shape {"result": encodedText}.
        callback.onSuccess(JSONObject().apply {
            put("result", encodeResult)
        })
    }

    private fun fetchLatestUserKey(callback: ICallback) {
        // onSuccess maps the key's four fields into the reply JSON. onFailure joins the code and
        // message, so code 401 with "denied" arrives as "401 denied".
        val onSuccess = { key: UserCryptoKey ->
            FLog.d("InnerApi", "getLatestUserKey onSuccess")
            callback.onSuccess(
                JSONObject()
                    .put("encryptKey", key.encryptKey)
                    .put("iv", key.iv)
                    .put("version", key.version)
                    .put("expireTime", key.expireTime)
            )
        }
        val onFailure = { err: Int, msg: String? ->
            FLog.d("InnerApi", "getLatestUserKey onFailure $err $msg")
            callback.fail("$err $msg")
        }
        // Caches the key before replying. The cache-hit path calls onSuccess directly, so a reused
        // key is not written back.
        val onResponse = { key: UserCryptoKey ->
            cachedKey = key
            onSuccess(key)
        }

        // A key is reused only if it expires strictly in the future. A key whose expireTime equals
        // the current time is fetched again.
        cachedKey?.takeIf {
            it.expireTime > System.currentTimeMillis()
        }?.run {
            onSuccess(this)
            return
        }

        val finApplet = host.finAppInfo
        // For this request type the main process performs the lookup. The app info is serialized
        // with JsonSkipStrategy, so appJson, packages and info are left out of the payload.
        if (finApplet.requestType == IFinAppletRequest.Type.LOCAL_INTERFACE.name) {
            host.callInMainProcess("getLatestUserKey") {
                requestUserCryptoKey(
                    GsonBuilder()
                        .setExclusionStrategies(JsonSkipStrategy())
                        .create()
                        .toJson(finApplet),
                    object : IpcCallbacks.ResultCallback() {
                        override fun onSuccess(result: String) {
                            onResponse(gSon.fromJson(result, UserCryptoKey::class.java))
                        }

                        override fun onError(i: Int, msg: String?) {
                            onFailure(i, msg)
                        }

                        override fun onCancel() {
                            // Cancellation is reported like an error, with code -1 and the message
                            // "Canceled".
                            onFailure(-1, "Canceled")
                        }
                    }
                )
            }
        } else {
            val storeConfig = finApplet.finStoreConfig
            var plainUserId: String? = host.finAppConfig.userId
            var encodedUserId: String? = null
            // With encryptUserId set, only the encoded id is sent and the plain id is nulled, so
            // the request carries exactly one of the two.
            if (storeConfig.encryptUserId) {
                encodedUserId = CoreUtil.core.encodeContentBySM(plainUserId)
                plainUserId = null
            }

            RequestServices.obtainFinRequestService()
                .getUserCryptoKey(
                    gSon.toJson(storeConfig),
                    UserCryptoKeyReq(
                        finApplet.appId,
                        plainUserId,
                        encodedUserId
                    ).apply {
                        // The signature is generated inside apply, after the request's fields are
                        // set and before it is passed to getUserCryptoKey.
                        generateSign(
                            storeConfig.sdkSecret,
                            storeConfig.cryptType
                        )
                    }
                )
                .enqueue(
                    object : Callback2<ApiResponse<UserCryptoKeyResp>> {
                        override fun onResponse(
                            call: Call<ApiResponse<UserCryptoKeyResp>>,
                            response: Response<ApiResponse<UserCryptoKeyResp>>
                        ) {
                            if (response.isSuccessful()) {
                                // An HTTP success whose body has null data still counts as a
                                // failure, with code -1.
                                val result = (response.body() as ApiResponse<UserCryptoKeyResp>).data ?: run {
                                    onFailure(-1, "UserCryptoKeyResp is null")
                                    return@onResponse
                                }

                                onResponse(
                                    UserCryptoKey(
                                        result.encryptKey,
                                        result.iv,
                                        result.version,
                                        result.expireTime
                                    )
                                )
                            } else {
                                FLog.d("RestUtil", "response is not successful:$response")
                                // For a non-2xx response, the error code and message taken from
                                // ApiError are what the caller receives.
                                ApiError.convert(response).run {
                                    Throwable(if (errorMsg.isBlank()) bodyError else errorMsg)
                                    onFailure(errorCode, errorMsg)
                                }
                            }
                        }

                        override fun onFailure(
                            call: Call<ApiResponse<UserCryptoKeyResp>>,
                            t: Throwable
                        ) {
                            // Transport errors reach the caller as code -1 with a null message, so
                            // the text they receive is "-1 null".
                            FLog.d("RestUtil", "request onFailure:${t.localizedMessage}")
                            onFailure(-1, null)
                        }

                    }
                )
        }
    }


    /**
     * Matches fields by name only, so a field called appJson, packages or info is dropped in any
     * nested class, not just the app info.
     */
    private class JsonSkipStrategy : ExclusionStrategy {

        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return f.name == "appJson"
                    || f.name == "packages"
                    || f.name == "info"
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

}
