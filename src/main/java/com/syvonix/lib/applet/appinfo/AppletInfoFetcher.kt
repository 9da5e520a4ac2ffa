/*
 * Resolves an applet's metadata into a FinApplet, either from a handler the host app registers or
 * from the store server over Retrofit. fetchAppletByCode and fetchGrayAppletInfo choose the
 * request (by code, by exact review version or by gray version), then build and sign its body.
 * finStoreConfig.encryptServerData decides whether the Call goes to enqueueStoreRequest or
 * enqueueEncryptedRequest. Their callbacks turn the response into a FinApplet, reject wrong
 * project types through AppletTypeFilter, set sequence and hashcode, and answer through onSuccess
 * or onError. Failed requests are also passed to recordEvent, and on the encrypted path a random
 * uuid ties each response to its request.
 */
package com.syvonix.lib.applet.appinfo

import android.annotation.SuppressLint
import android.app.Application
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.appinfo.convert.AppletHandlerLoader
import com.syvonix.lib.applet.appinfo.convert.AppletInfoConverter
import com.syvonix.lib.applet.cache.StoreManager
import com.syvonix.lib.applet.client.FinAppConfig
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.client.FinStoreConfig
import com.syvonix.lib.applet.db.entity.FinApplet
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.modules.common.DeviceInfoProvider
import com.syvonix.lib.applet.modules.common.eventRecorder
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.defaultIfEmpty
import com.syvonix.lib.applet.modules.ext.firstNonNull
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.ext.isNullOrLessThan
import com.syvonix.lib.applet.modules.ext.runAsync
import com.syvonix.lib.applet.modules.store.FinAppletType
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.AppletInfoReqExt
import com.syvonix.lib.applet.rest.model.AppletInfoVersionReq
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.Exp
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.GrayAppletVersionConfig
import com.syvonix.lib.applet.rest.model.GrayAppletVersionReq
import com.syvonix.lib.applet.sdk.api.request.IFinAppletRequest
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo
import com.syvonix.lib.applet.utils.CoreUtil
import kotlin.jvm.internal.Ref
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.CountDownLatch

/**
 * Holds no per-request state of its own: each fetch gets its own callback object and error holder,
 * so one fetcher can serve several requests at once. The application is used for string resources,
 * the device id and the local handler call.
 */
class AppletInfoFetcher(
    private val application: Application,
    private val finAppConfig: FinAppConfig,
    private val finStoreConfig: FinStoreConfig
) {

    /**
     * Computed on the first request that needs it and reused for every later request made by this
     * fetcher.
     */
    private val deviceId by lazy {
        DeviceInfoProvider(application).getDeviceId()
    }

    private fun obtainDataManager(): StoreManager {
        return StoreManager.getInstance(application)
    }

    fun fetchAppletByCode(
        requestType: Int,
        appletOnly: Boolean,
        allowApplet: Boolean,
        codeId: String,
        sequence: Int?,
        appType: String,
        mopQrCodeSign: String,
        applet: FinApplet?,
        onSuccess: (FinApplet) -> Unit,
        onError: (ApiError) -> Unit
    ) {
        // The member user id wins when it has text; otherwise the plain userId is used, so a blank
        // memberUserId falls back to userId.
        val memberUserId = if (finAppConfig.memberUserId.hasText()) {
            finAppConfig.memberUserId
        } else {
            finAppConfig.userId
        }
        // When encryptUserId is off, encryptedUserId stays null and the check below picks the
        // plain userId entry.
        val encryptedUserId = if (finStoreConfig.encryptUserId) {
            CoreUtil.getFinClipCryptoService().encodeContentBySM(memberUserId)
        } else {
            null
        }
        val apiVersionExt: MutableList<AppletInfoReqExt> = mutableListOf()
        // Exactly one identity entry goes into the ext list: encryptedUserId when encryption
        // produced text, else userId. If encryption is on but the encoded value is empty, the
        // unencrypted id is sent under the userId key.
        if (encryptedUserId.hasText()) {
            apiVersionExt.add(AppletInfoReqExt("encryptedUserId", encryptedUserId!!))
        } else {
            apiVersionExt.add(AppletInfoReqExt("userId", memberUserId))
        }
        // The encrypted path uses the scoped service and an encrypted endpoint and needs a fresh
        // uuid; that same uuid is handed to enqueueEncryptedRequest so EncryptedInfoCallback can
        // compare it with the uuid inside the decrypted reply.
        if (finStoreConfig.encryptServerData) {
            val uuid = UUID.randomUUID().toString()
            val service = RequestServices.obtainScopedFinRequestService()
            val finAppsModel = AppletInfoReq(
                finStoreConfig.apiServer,
                codeId,
                emptyList(),
                apiVersionExt,
                appType
            ).apply {
                // uuid is assigned before generateSign, so the body already carries it when the
                // sign is computed and sent.
                this.uuid = uuid
                generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
            }
            // The serialized store config, the device id, the hashcode of any applet the caller
            // already holds and the QR sign travel alongside the request body.
            val call = service.requestEncryptedAppletInfo(
                gSon.toJson(finStoreConfig),
                deviceId,
                applet?.hashcode,
                mopQrCodeSign,
                finAppsModel
            )
            enqueueEncryptedRequest(
                requestType,
                appletOnly,
                allowApplet,
                codeId,
                appType,
                sequence,
                applet,
                call,
                uuid,
                onSuccess,
                onError
            )

        } else {
            // Plain path: same request body without a uuid, sent to the unscoped service, and the
            // reply is read by StoreInfoCallback with no decryption.
            val service = RequestServices.obtainFinRequestService()
            val finAppsModel = AppletInfoReq(
                finStoreConfig.apiServer,
                codeId,
                emptyList(),
                apiVersionExt,
                appType
            ).apply {
                generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
            }
            val call = service.requestAppletInfo(
                gSon.toJson(finStoreConfig),
                deviceId,
                applet?.hashcode,
                mopQrCodeSign,
                finAppsModel
            )
            enqueueStoreRequest(
                requestType,
                appletOnly,
                allowApplet,
                codeId,
                appType,
                sequence,
                applet,
                call,
                onSuccess,
                onError
            )
        }
    }

    /**
     * Asks the host's local handler for the applet instead of the store server. Every path ends
     * with exactly one of onFetched or onFailed. When needWaitSync is true the calling thread
     * blocks until the handler answers.
     */
    private fun fetchLocalInterfaceApplet(
        appletOnly: Boolean,
        allowApplet: Boolean,
        appId: String,
        appType: String,
        params: FinAppInfo.StartParams?,
        extraData: Map<String, Any?>?,
        onFetched: (applet: FinApplet) -> Unit,
        onFailed: (apiError: ApiError) -> Unit,
        needWaitSync: Boolean
    ) {
        // The handler class comes from finAppConfig by name; when it cannot be loaded, the fetch
        // fails at once with code 13021 and no request object is built.
        val iLocalInterfaceAppletHandler =
            AppletHandlerLoader.loadHandler(finAppConfig.localInterfaceAppletHandlerClass)
        if (iLocalInterfaceAppletHandler == null) {
            onFailed(
                ApiError.withError(
                    application.getLocalResString(R.string.fin_applet_error_code_local_interface_applet_handler_is_null),
                    13021
                )
            )
            return
        }

        // Counted down once in each handler outcome, after onFetched or onFailed has run, so a
        // synchronous wait also waits for the caller's callback to finish.
        val latch = CountDownLatch(1)

        val apiServer = finStoreConfig.apiServer
        val request = IFinAppletRequest.fromLocalInterface(apiServer, appId)
        // A blank appType leaves the request's app type unset instead of parsing an empty value.
        if (appType.isNotBlank()) {
            request.setAppType(FinAppletType.parse(appType))
        }
        @Suppress("UNCHECKED_CAST")
        request.setExtraData(extraData as Map<String, Any>?)
        request.setStartParams(params)

        iLocalInterfaceAppletHandler.getAppletInfo(application, request,
            object : FinCallback<FetchAppletInfo> {
                override fun onSuccess(result: FetchAppletInfo) {
                    // The handler's result is converted to a FinStoreApp, then to a FinApplet
                    // tagged with the LOCAL_INTERFACE type name and this store's name and server.
                    val converter = AppletInfoConverter.toFinStoreApp(result)

                    val applet = converter.toFinApplet(
                        IFinAppletRequest.Type.LOCAL_INTERFACE.name,
                        null,
                        finStoreConfig.storeName,
                        appType,
                        apiServer,
                        @Suppress("UNCHECKED_CAST") (extraData as Map<String, Any>?),
                        null
                    )

                    // A wrong project type is reported with code 11013 and never reaches
                    // onFetched; the latch is still released before returning.
                    if (AppletTypeFilter.isFilteredType(appletOnly, allowApplet, applet)) {
                        onFailed(
                            ApiError.withError(
                                application.getLocalResString(
                                    R.string.fat_incorrect_project_type, applet.projectType
                                ), 11013
                            )
                        )
                        latch.countDown()
                        return
                    }

                    onFetched(applet)
                    latch.countDown()
                }

                override fun onError(code: Int, message: String?) {
                    // The handler's code is used both as the error code and as httpStatusCode, and
                    // a null message becomes an empty string.
                    val error = ApiError.withError(message.orEmpty(), code)
                    error.httpStatusCode = code
                    onFailed(error)
                    latch.countDown()
                }

                // Progress reports from the handler are ignored; only the final success or error
                // finishes the fetch.
                override fun onProgress(status: Int, info: String?) {
                }
            })

        // Without a wait, the method returns right after starting the handler call and results
        // arrive through the callbacks alone.
        if (needWaitSync) {
            latch.await()
        }
    }

    fun fetchGrayAppletInfo(
        requestType: Int,
        appletOnly: Boolean,
        allowApplet: Boolean,
        isLocalInterface: Boolean,
        appId: String,
        appType: String,
        sequence: Int?,
        applet: FinApplet?,
        grayApiVersionExt: List<GrayAppletVersionConfig>?,
        params: FinAppInfo.StartParams?,
        extraData: Map<String, Any?>?,
        onSuccess: (FinApplet) -> Unit,
        onError: (ApiError) -> Unit
    ) {
        // Three sources, checked in order: the local handler, an exact review version, then a gray
        // version query for every other case.
        if (isLocalInterface) {
            fetchLocalInterfaceApplet(
                appletOnly,
                allowApplet,
                appId,
                appType,
                params,
                extraData,
                onSuccess,
                onError,
                false
            )
        } else if (appType == "review" && sequence.isNullOrLessThan(0).not()) {
            // A review request with a usable sequence asks the server for that exact version
            // number; the encrypted form also sends the member user id, which falls back to userId
            // as in fetchAppletByCode.
            if (finStoreConfig.encryptServerData) {
                val uuid = UUID.randomUUID().toString()
                val memberUserId = if (finAppConfig.memberUserId.hasText()) {
                    finAppConfig.memberUserId
                } else {
                    finAppConfig.userId
                }
                val service = RequestServices.obtainScopedFinRequestService()
                val call = service.requestEncryptedAppletVersion(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    AppletInfoVersionReq(appId, sequence!!, memberUserId).apply {
                        this.uuid = uuid
                        generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    }
                )
                enqueueEncryptedRequest(
                    requestType, appletOnly, allowApplet, appId,
                    appType, sequence, applet, call, uuid, onSuccess, onError
                )
            } else {
                // The plain review request sends appId and sequence as separate arguments and
                // carries no sign.
                val call = RequestServices.obtainFinRequestService().requestAppletVersion(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    appId,
                    sequence!!
                )
                enqueueStoreRequest(
                    requestType, appletOnly, allowApplet, appId,
                    appType, sequence, applet, call, onSuccess, onError
                )
            }
        } else {
            // Gray version query: the encrypted body is signed with generateSignV2, the plain one
            // below with generateSign.
            if (finStoreConfig.encryptServerData) {
                val uuid = UUID.randomUUID().toString()
                val service = RequestServices.obtainScopedFinRequestService()
                val call = service.requestEncryptedGrayVersion(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    applet?.hashcode,
                    GrayAppletVersionReq(appId, grayApiVersionExt.orEmpty(), Exp()).apply {
                        this.uuid = uuid
                        generateSignV2(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    }
                )
                enqueueEncryptedRequest(
                    requestType,
                    appletOnly,
                    allowApplet,
                    appId,
                    appType,
                    sequence,
                    applet,
                    call,
                    uuid,
                    onSuccess,
                    onError
                )
            } else {
                // The rewrite below changes the caller's GrayAppletVersionConfig objects in place,
                // so the caller's list holds the encrypted key and value afterwards. An xUserId
                // entry whose value prints as an empty string is left unchanged. The encrypted
                // branch above performs no such rewrite.
                val service = RequestServices.obtainFinRequestService()
                // 传递了 xUserId 且需加密用户 id 时，改为传递加密的 id
                grayApiVersionExt?.forEach {
                    if (it.key == "xUserId" && finStoreConfig.encryptUserId) {
                        val userId = it.value.toString()
                        if (userId.isNotEmpty()) {
                            it.key = "encryptedUserId"
                            it.value =
                                CoreUtil.getFinClipCryptoService().encodeContentBySM(userId)
                        }
                    }
                }
                val call = service.requestGrayVersion(
                    gSon.toJson(finStoreConfig),
                    deviceId,
                    applet?.hashcode,
                    GrayAppletVersionReq(appId, grayApiVersionExt.orEmpty(), Exp()).apply {
                        // grayApiVersionExt.orEmpty() sends an empty list when the caller passed
                        // null.
                        generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
                    }
                )
                enqueueStoreRequest(
                    requestType,
                    appletOnly,
                    allowApplet,
                    appId,
                    appType,
                    sequence,
                    applet,
                    call,
                    onSuccess,
                    onError
                )
            }
        }
    }

    /**
     * Only fills in a sequence the applet lacks. For example, a field of 0 with argument 5 becomes
     * 5, a field of 3 stays 3, and a null argument leaves 0 as it is.
     */
    private fun applySequence(applet: FinApplet?, sequence: Int?) {
        applet?.apply {
            if (this.sequence == 0 && sequence != null) {
                this.sequence = sequence
            }
        }
    }

    /**
     * A named companion, so AppletTypeFilter.isFilteredType and a plain isFilteredType call inside
     * this class reach the same function.
     */
    companion object AppletTypeFilter {

        // 判断小程序的类型是否与启动要求不符
        fun isFilteredType(
            appletOnly: Boolean,
            allowApplet: Boolean,
            finApplet: FinApplet
        ): Boolean {
            // A true result means reject. With appletOnly, && binds before ||, so a component
            // always passes and an applet passes only when allowApplet is set. For example,
            // isApplet=true, allowApplet=false and isComponent=false gives !(false || false),
            // which is true, so it is rejected. Without appletOnly, only components are rejected.
            return if (appletOnly) {
                !(finApplet.isApplet && allowApplet || finApplet.isComponent)
            } else {
                finApplet.isComponent
            }
        }

    }

    /**
     * Reads an unencrypted store reply for one request. errorBody is the per-request holder
     * created in enqueueStoreRequest, and url is the address captured there; both feed recordEvent
     * when the request fails.
     */
    inner class StoreInfoCallback(
        private val appType: String,
        private val applet: FinApplet?,
        private val appletOnly: Boolean,
        private val allowApplet: Boolean,
        private val onError: (apiError: ApiError) -> Unit,
        private val sequence: Int?,
        private val onSuccess: (applet: FinApplet) -> Unit,
        private val errorBody: Ref.ObjectRef<String?>,
        private val appId: String,
        private val url: String,
        private val requestType: Int
    ) : Callback<ApiResponse<FinStoreApp>> {

        /**
         * Timeouts and other transport failures both report code 12003 with the same message; they
         * differ only in the text kept in errorBody, where a blank timeout message is replaced by
         * "Socket timeout".
         */
        override fun onFailure(call: Call<ApiResponse<FinStoreApp>>, t: Throwable) {
            if (t is SocketTimeoutException) {
                errorBody.element = t.localizedMessage.ifBlank { "Socket timeout" }
                onError(
                    ApiError.withError(
                        application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                        12003
                    )
                )
            } else {
                errorBody.element = t.localizedMessage.orEmpty()
                onError(
                    ApiError.withError(
                        application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                        12003
                    )
                )
            }
            // Recorded after onError has run. appType fills the apiVersion slot of recordEvent, so
            // only failures with appType "release" are sent on.
            recordEvent(
                appId, "", sequence.firstNonNull(-1), appType,
                false, "", "", finStoreConfig.apiServer, url, errorBody.element, System.currentTimeMillis(), requestType
            )
        }

        @SuppressLint("StaticFieldLeak")
        override fun onResponse(
            call: Call<ApiResponse<FinStoreApp>>,
            response: Response<ApiResponse<FinStoreApp>>
        ) {
            // All response handling, success or failure, runs inside runAsync on this callback.
            this@StoreInfoCallback.runAsync {
                if (response.isSuccessful) {
                    // A successful HTTP status is taken to mean a body is present. When that body
                    // has no data, the applet passed in by the caller is used instead, and it must
                    // then be non-null.
                    val apiResponse = response.body()!!
                    val finStoreApp = apiResponse.data

                    val finApplet = finStoreApp?.toFinApplet(
                        null,
                        null,
                        finStoreConfig.storeName,
                        appType,
                        finStoreConfig.apiServer,
                        null,
                        apiResponse.hashcode
                    ) ?: applet!!

                    // The type check comes before the sequence and hashcode are set, so a rejected
                    // applet is reported unchanged.
                    if (AppletTypeFilter.isFilteredType(appletOnly, allowApplet, finApplet)) {
                        onError(
                            ApiError.withError(
                                application.getLocalResString(
                                    R.string.fat_incorrect_project_type, finApplet.projectType
                                ), 11013
                            )
                        )
                        return@runAsync
                    }

                    applySequence(finApplet, sequence)
                    // Assigned after conversion so the applet carries the reply's hashcode even
                    // when it came from the caller's copy rather than from response data.
                    finApplet.hashcode = apiResponse.hashcode
                    onSuccess(finApplet)
                } else {
                    // The error is built from the HTTP response with 12003 handled by
                    // translateSpecificError. onError runs before errorBody is filled and the
                    // event is recorded.
                    val apiError = ApiError.convert(response)
                        .translateSpecificError(
                            12003,
                            application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                            application
                        )
                    onError(apiError)
                    errorBody.element = apiError.bodyError
                    recordEvent(
                        appId, "", sequence.firstNonNull(-1), appType,
                        false, "", "", finStoreConfig.apiServer, url, errorBody.element, System.currentTimeMillis(), requestType
                    )
                }
            }
        }
    }

    /**
     * Same flow as StoreInfoCallback, but the reply data is encrypted. It is decrypted with
     * sdkSecret and accepted only when its uuid matches the one generated for this request.
     */
    inner class EncryptedInfoCallback(
        private val uuid: String,
        private val appType: String,
        private val onError: (apiError: ApiError) -> Unit,
        private val applet: FinApplet?,
        private val appletOnly: Boolean,
        private val allowApplet: Boolean,
        private val sequence: Int?,
        private val onSuccess: (applet: FinApplet) -> Unit,
        private val errorBody: Ref.ObjectRef<String?>,
        private val appId: String,
        private val url: String,
        private val requestType: Int
    ) : Callback<ApiResponse<EncryptInfo<FinStoreApp>>> {
        /**
         * Transport failures are handled as in StoreInfoCallback: code 12003, with the error text
         * kept in errorBody for recordEvent.
         */
        override fun onFailure(call: Call<ApiResponse<EncryptInfo<FinStoreApp>>>, t: Throwable) {
            if (t is SocketTimeoutException) {
                errorBody.element = t.localizedMessage.ifBlank { "Socket timeout" }
                onError(
                    ApiError.withError(
                        application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                        12003
                    )
                )
            } else {
                errorBody.element = t.localizedMessage.orEmpty()
                onError(
                    ApiError.withError(
                        application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                        12003
                    )
                )
            }
            recordEvent(
                appId, "", sequence.firstNonNull(-1), appType,
                false, "", "", finStoreConfig.apiServer, url, errorBody.element, System.currentTimeMillis(), requestType
            )
        }

        @SuppressLint("StaticFieldLeak")
        override fun onResponse(
            call: Call<ApiResponse<EncryptInfo<FinStoreApp>>>,
            response: Response<ApiResponse<EncryptInfo<FinStoreApp>>>
        ) {
            this@EncryptedInfoCallback.runAsync {
                if (response.isSuccessful) {
                    val apiResponse = response.body()!!
                    val data = apiResponse.data
                    val finStoreApp = if (data != null) {
                        val decryptInfo =
                            data.decryptInfo(
                                finStoreConfig.sdkSecret,
                                FinStoreApp::class.java
                            )
                        // A reply whose decrypted uuid differs from this request's uuid is
                        // answered with code 12006 and httpStatusCode 500. Its payload is never
                        // converted.
                        if (decryptInfo.uuid == uuid) {
                            // A matching uuid is taken to mean the decrypted payload is present;
                            // it is converted with the reply's hashcode.
                            decryptInfo.data!!.toFinApplet(
                                null, null,
                                finStoreConfig.storeName, appType,
                                finStoreConfig.apiServer, null, apiResponse.hashcode
                            )
                        } else {
                            onError(
                                ApiError.withError(
                                    application.getLocalResString(R.string.fin_applet_error_code_applet_info_decrypt_failed)
                                        .defaultIfEmpty(),
                                    12006
                                )
                                    .apply {
                                        httpStatusCode = 500
                                    }
                            )
                            return@runAsync
                        }
                    } else {
                        applet
                    }
                    // The mismatch branch returns after reporting the error, so onSuccess is not
                    // reached; when data is null, the applet passed in by the caller is used and
                    // must be non-null.
                    finStoreApp!!
                    // The rest matches the plain callback: type filter with code 11013, then
                    // sequence fill-in, then hashcode, then onSuccess.
                    if (AppletTypeFilter.isFilteredType(appletOnly, allowApplet, finStoreApp)) {
                        onError(
                            ApiError.withError(
                                application.getLocalResString(
                                    R.string.fat_incorrect_project_type,
                                    finStoreApp.projectType
                                ), 11013
                            )
                        )
                        return@runAsync
                    }
                    applySequence(finStoreApp, sequence)
                    finStoreApp.hashcode = apiResponse.hashcode
                    onSuccess(finStoreApp)
                } else {
                    // Non-success statuses follow the same conversion and recording as
                    // StoreInfoCallback.
                    val apiError = ApiError.convert(response)
                        .translateSpecificError(
                            12003,
                            application.getLocalResString(R.string.fin_applet_error_code_get_applet_info_failed),
                            application
                        )
                    onError(apiError)
                    errorBody.element = apiError.bodyError
                    recordEvent(
                        appId, "", sequence.firstNonNull(-1), appType,
                        false, "", "", finStoreConfig.apiServer, url, errorBody.element, System.currentTimeMillis(), requestType
                    )
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun enqueueStoreRequest(
        requestType: Int,
        appletOnly: Boolean,
        allowApplet: Boolean,
        appId: String,
        appType: String,
        sequence: Int?,
        applet: FinApplet?,
        call: Call<ApiResponse<FinStoreApp>>,
        onSuccess: (FinApplet) -> Unit,
        onError: (apiError: ApiError) -> Unit
    ) {
        // The full URL is read from the Call before it is enqueued, so failure events can name the
        // address even when no response arrives.
        val url = call.request().url().toString()
        // A fresh holder per request; the callback writes the error text into it and later passes
        // it to recordEvent.
        val errorBody = Ref.ObjectRef<String?>()
        // enqueue returns at once; the result reaches onSuccess or onError only through
        // StoreInfoCallback.
        call.enqueue(
            StoreInfoCallback(
                appType,
                applet,
                appletOnly,
                allowApplet,
                onError,
                sequence,
                onSuccess,
                errorBody,
                appId,
                url,
                requestType
            )
        )
    }

    @SuppressLint("CheckResult")
    private fun enqueueEncryptedRequest(
        requestType: Int,
        appletOnly: Boolean,
        allowApplet: Boolean,
        appId: String,
        appType: String,
        sequence: Int?,
        applet: FinApplet?,
        call: Call<ApiResponse<EncryptInfo<FinStoreApp>>>,
        uuid: String,
        onSuccess: (FinApplet) -> Unit,
        onError: (apiError: ApiError) -> Unit
    ) {
        // Same preparation as enqueueStoreRequest, but the request's uuid is also handed over so
        // the callback can match it against the decrypted reply.
        val url = call.request().url().toString()
        val errorBody = Ref.ObjectRef<String?>()
        call.enqueue(
            EncryptedInfoCallback(
                uuid,
                appType,
                onError,
                applet,
                appletOnly,
                allowApplet,
                sequence,
                onSuccess,
                errorBody,
                appId,
                url,
                requestType
            )
        )
    }

    /**
     * Callers put appType in apiVersion, an empty string in errMsg, traceId and apiVersionName,
     * and false in cached. apiVersion is only used in the filter below and is not passed on to
     * eventRecorder.
     */
    private fun recordEvent(
        appId: String,
        errMsg: String,
        errCode: Int,
        apiVersion: String,
        cached: Boolean,
        traceId: String,
        apiVersionName: String,
        apiServer: String,
        fullUrl: String,
        httpError: String?,
        timestamp: Long,
        requestType: Int
    ) {
        // 只记录正式版本的数据
        if (apiVersion != "release") return

        // Every other argument is passed on unchanged by name, including the full URL, the
        // captured error text and the time at which the failure was handled.
        eventRecorder.record(
            appId = appId,
            errMsg = errMsg,
            errCode = errCode,
            cached = cached,
            traceId = traceId,
            apiVersionName = apiVersionName,
            apiServer = apiServer,
            fullUrl = fullUrl,
            httpError = httpError,
            timestamp = timestamp,
            requestType = requestType
        )
    }
}
