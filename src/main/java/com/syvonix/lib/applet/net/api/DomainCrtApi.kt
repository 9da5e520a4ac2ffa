/*
 * Declares the Retrofit endpoints the runtime calls on an applet store. Every method returns an
 * unexecuted Call that the caller runs with execute or enqueue, and the body always arrives
 * wrapped in ApiResponse around the typed data. The first argument is always the store config JSON
 * for the shared header, so one interface serves every configured store. Many routes come in
 * pairs: a plain form, and an encrypt form whose answer comes inside EncryptInfo. Each retry
 * method repeats another method's route, headers and parameters exactly.
 */
package com.syvonix.lib.applet.net.api

import com.syvonix.lib.applet.modules.favorite.req.AppletFavoriteStateChangeReq
import com.syvonix.lib.applet.modules.favorite.resp.AppletFavoriteStateChangeResp
import com.syvonix.lib.applet.modules.favorite.resp.AppletFavoriteStateResp
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.AppletInfoReq
import com.syvonix.lib.applet.rest.model.AppletInfoVersionReq
import com.syvonix.lib.applet.rest.model.DomainCrtReq
import com.syvonix.lib.applet.rest.model.EncryptInfo
import com.syvonix.lib.applet.rest.model.FinStoreApp
import com.syvonix.lib.applet.rest.model.FrameworkInfo
import com.syvonix.lib.applet.rest.model.GrayAppletVersionReq
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo
import com.syvonix.lib.applet.sdk.model.FetchBindAppletResponse
import com.syvonix.lib.applet.sdk.model.StartAppletDecryptRequest
import com.syvonix.lib.applet.sdk.model.ParsedAppletInfo
import com.syvonix.lib.applet.sdk.model.SearchAppletResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import com.syvonix.lib.applet.rest.model.PrivateReportReq
import com.syvonix.lib.applet.rest.model.ReportConfig
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * The applet store's REST API (under .../api/v1/mop/). Each call names its store by the JSON of its
 * FinStoreConfig in a header; StoreConfigInterceptor turns that into the store's server and headers.
 */
internal interface DomainCrtApi {

    /**
     * Free-text search over the store's applets. Retrofit URL-encodes text into the query string,
     * so callers pass it raw.
     */
    @GET("runtime/applet/search")
    fun searchApplets(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("text") text: String
    ): Call<ApiResponse<SearchAppletResponse>>

    /**
     * Returns one page of the user's favourites. Both userId and encryptedUserId are always sent,
     * and pageNo and pageSize pick the page.
     */
    @GET("runtime/applet/favorite/list")
    fun fetchFavoriteApplets(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("userId") userId: String,
        @Query("encryptedUserId") encryptedUserId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ApiResponse<FavoriteAppletListResp>>

    /**
     * The same list by the older route, which the runtime falls back to.
     */
    @GET("runtime/favorite/applets")
    fun getFavoriteApplets(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("userId") userId: String,
        @Query("encryptedUserId") encryptedUserId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ApiResponse<FavoriteAppletListResp>>

    /**
     * Lists applets bound to the host app, filtered by appClass and appStatus, one page at a time.
     * containForbidden goes into the URL as the text true or false.
     */
    @GET("runtime/applet/bind/list")
    fun fetchBindApplets(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appClass") appClass: String,
        @Query("appStatus") appStatus: Int,
        @Query("containForbidden") containForbidden: Boolean,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ApiResponse<FetchBindAppletResponse>>

    /**
     * Sends the raw content of a QR code and receives the applet it names, already parsed by the
     * store.
     */
    @GET("runtime/applet/qrcode/parse")
    fun parseQrCode(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("qrCode") qrCode: String
    ): Call<ApiResponse<ParsedAppletInfo>>

    /**
     * The store's current base library (framework).
     */
    @GET("runtime/framework/info")
    fun getFrameworkInfo(
        @Header(STORE_CONFIG) finStoreConfig: String
    ): Call<ApiResponse<FrameworkInfo>>

    /**
     * An applet's release information (its sequence when given, else the latest).
     */
    @GET("runtime/applet/info")
    fun getAppletInfo(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String,
        @Query("sequence") sequence: Int
    ): Call<ApiResponse<FetchAppletInfo>>

    /**
     * The store's licence for this SDK.
     */
    @GET("runtime/license/config")
    fun getLicenseConfig(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("bundleId") bundleId: String
    ): Call<ApiResponse<Map<String, Any?>>>

    /**
     * The encrypted start info an applet QR code stands for.
     */
    @GET("runtime/applet/qrcode/info")
    fun getQrCodeInfo(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("qrCode") qrCode: String
    ): Call<ApiResponse<StartAppletDecryptRequest>>

    /**
     * Fetches reporting settings for one device id; the same ReportConfig type comes back from
     * sendPrivateReport.
     */
    @GET("runtime/data-report/apm/private/config")
    fun getReportConfig(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("deviceId") deviceId: String
    ): Call<ApiResponse<ReportConfig>>

    /**
     * The caller supplies the Content-Encoding value, which must describe how the serialized body
     * is encoded because the server decodes the body by that header. The answer may carry a new
     * ReportConfig or none.
     */
    @POST("runtime/data-report/apm/private")
    fun sendPrivateReport(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: PrivateReportReq,
        @Header("Content-Encoding") encoding: String
    ): Call<ApiResponse<ReportConfig?>>

    /**
     * Holds the header name every method here uses for its store config, so any code reading that
     * header must use this same constant.
     */
    companion object {
        const val STORE_CONFIG = "fin-applet-store-config-json"
    }

    /**
     * Asks whether the user has favourited appId, sending both user id forms together.
     */
    @GET("runtime/applet/favorite/state")
    fun queryFavoriteState(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String,
        @Query("userId") userId: String,
        @Query("encryptedUserId") encryptedUserId: String
    ): Call<ApiResponse<AppletFavoriteStateResp>>

    /** The same query, sent once more after a failure. */
    @GET("runtime/applet/favorite/state")
    fun retryQueryFavoriteState(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String,
        @Query("userId") userId: String,
        @Query("encryptedUserId") encryptedUserId: String
    ): Call<ApiResponse<AppletFavoriteStateResp>>

    /**
     * The body is the change request; add and remove share request and response types, so only the
     * route says which change is meant.
     */
    @POST("runtime/applet/favorite/add")
    fun addFavorite(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: AppletFavoriteStateChangeReq
    ): Call<ApiResponse<AppletFavoriteStateChangeResp>>

    /**
     * Same route, header and body as addFavorite, so the server sees a retry exactly as a first
     * attempt.
     */
    @POST("runtime/applet/favorite/add")
    fun retryAddFavorite(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: AppletFavoriteStateChangeReq
    ): Call<ApiResponse<AppletFavoriteStateChangeResp>>

    /**
     * Uses a different route from addFavorite while its request and response types match.
     */
    @POST("runtime/applet/favorite/remove")
    fun removeFavorite(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: AppletFavoriteStateChangeReq
    ): Call<ApiResponse<AppletFavoriteStateChangeResp>>

    /**
     * Same route, header and body as removeFavorite, sent once more.
     */
    @POST("runtime/applet/favorite/remove")
    fun retryRemoveFavorite(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: AppletFavoriteStateChangeReq
    ): Call<ApiResponse<AppletFavoriteStateChangeResp>>

    /** The favourites list, sent once more after a failure. */
    @GET("runtime/applet/favorite/list")
    fun retryFetchFavoriteList(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("userId") userId: String,
        @Query("encryptedUserId") encryptedUserId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Call<ApiResponse<FavoriteAppletListResp>>

    /**
     * The base library for an applet's organisation, with the request's time, one-time id and
     * signature; the encrypted form answers sealed.
     */
    @GET("runtime/framework/info")
    fun getFrameworkInfo(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String,
        @Query("organId") organId: String?,
        @Query("frameworkVersion") frameworkVersion: String?,
        @Query("sdkVersion") sdkVersion: String,
        @Query("timestamp") timestamp: Long,
        @Query("uuid") uuid: String?,
        @Query("sign") sign: String?
    ): Call<ApiResponse<FrameworkInfo>>

    /**
     * Takes the same query as the plain getFrameworkInfo overload. Retrofit leaves a null organId,
     * frameworkVersion, uuid or sign out of the URL rather than sending an empty value, and
     * timestamp goes as a decimal number.
     */
    @GET("runtime/framework/info/encrypt")
    fun getFrameworkInfoEncrypted(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String,
        @Query("organId") organId: String?,
        @Query("frameworkVersion") frameworkVersion: String?,
        @Query("sdkVersion") sdkVersion: String,
        @Query("timestamp") timestamp: Long,
        @Query("uuid") uuid: String?,
        @Query("sign") sign: String?
    ): Call<ApiResponse<EncryptInfo<FrameworkInfo>>>

    /** An applet's release by its code id (a QR code's sign when it came from one). */
    @POST("runtime/applet/info")
    fun requestAppletInfo(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Header("mop-hashcode") hashcode: String?,
        @Header("mop-qrcode-sign") mopQrCodeSign: String?,
        @Body req: AppletInfoReq
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * Encrypted twin of requestAppletInfo with the same headers and body. Retrofit drops a null
     * device id, hashcode or QR sign header from the request instead of sending it empty.
     */
    @POST("runtime/applet/info/encrypt")
    fun requestEncryptedAppletInfo(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Header("mop-hashcode") hashcode: String?,
        @Header("mop-qrcode-sign") mopQrCodeSign: String?,
        @Body req: AppletInfoReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    /** One version (sequence) of an applet, for trial and review starts. */
    @GET("runtime/applet/version")
    fun requestAppletVersion(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Query("appId") appId: String,
        @Query("sequence") sequence: Int
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * Unlike requestAppletVersion, which sends appId and sequence as GET query values, this form
     * POSTs an AppletInfoVersionReq body.
     */
    @POST("runtime/applet/version/encrypt")
    fun requestEncryptedAppletVersion(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Body req: AppletInfoVersionReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    /** The release a user gets under the applet's gray rules. */
    @POST("runtime/applet/gray")
    fun requestGrayVersion(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Header("mop-hashcode") hashcode: String?,
        @Body req: GrayAppletVersionReq
    ): Call<ApiResponse<FinStoreApp>>

    /**
     * Encrypted twin of requestGrayVersion, taking the same headers and GrayAppletVersionReq body.
     */
    @POST("runtime/applet/gray/encrypt")
    fun requestEncryptedGrayVersion(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Header("mop-device-id") deviceId: String?,
        @Header("mop-hashcode") hashcode: String?,
        @Body req: GrayAppletVersionReq
    ): Call<ApiResponse<EncryptInfo<FinStoreApp>>>

    /** The user's current key for encrypting the applet's user data. */
    @POST("runtime/user/crypto/key")
    fun getUserCryptoKey(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: com.syvonix.lib.applet.rest.model.UserCryptoKeyReq
    ): Call<ApiResponse<com.syvonix.lib.applet.rest.model.UserCryptoKeyResp>>

    /** The privacy setting the applet's developer filed with the store (privacySettingType 2). */
    @GET("runtime/applet/privacy/setting")
    fun getAppletPrivacySetting(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Query("appId") appId: String
    ): Call<ApiResponse<com.syvonix.lib.applet.db.entity.PrivacySetting>>

    /** The certificates of an applet's domains that changed; the answer is sealed. */
    @POST("runtime/applet/domain/crt")
    fun getDomainCrts(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: DomainCrtReq
    ): Call<ApiResponse<String>>

    // called by NetDiskManager (ac-host): the store's net disk and the feedback form
    /** One slice ([sliceIndex] of [sliceCount], 1-based) of a file; the last answer has its path. */
    @retrofit2.http.Multipart
    @POST("runtime/netdisk/upload")
    fun upload(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @retrofit2.http.Query("sliceCount") sliceCount: Int,
        @retrofit2.http.Query("sliceIndex") sliceIndex: Int,
        @retrofit2.http.Query("originId") originId: String,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Call<ApiResponse<com.syvonix.lib.applet.netdisk.NetDiskUploadResponse>>

    /** The older whole-file upload, for stores without the sliced one. */
    @retrofit2.http.Multipart
    @POST("runtime/netdisk/upload/file")
    fun uploadOld(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @retrofit2.http.Part file: okhttp3.MultipartBody.Part
    ): Call<ApiResponse<com.syvonix.lib.applet.netdisk.NetDiskOldUploadResponse>>

    /**
     * Sends a feedback form; the answer's data is typed Any, with no model to read it into.
     */
    @POST("runtime/applet/feedback")
    fun submitFeedback(
        @Header(STORE_CONFIG) finStoreConfig: String,
        @Body req: com.syvonix.lib.applet.rest.model.FeedbackReq
    ): Call<ApiResponse<Any>>
}
