/*
 * Keeps an in-memory cache of favorite flags, keyed by user id and app id, and keeps it in step
 * with a remote favorite service through asynchronous Retrofit calls. refreshFavoriteState,
 * addFavorite and removeFavorite check the host's store config, send the user id either plain or
 * encoded, and on a 2xx response replace the cached bean for that pair. isFavorite then reads that
 * cache without any network call. Each request is retried once through the matching retry method
 * after a transport failure or a non-2xx status, and only the retry's outcome reaches the caller.
 * fetchFavoriteList pages through favorites into lambdas and leaves the cache untouched.
 */
package com.syvonix.lib.applet.favorite

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.favorite.model.AppletFavoriteBean
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.favorite.req.AppletFavoriteStateChangeReq
import com.syvonix.lib.applet.modules.favorite.resp.AppletFavoriteStateChangeResp
import com.syvonix.lib.applet.modules.favorite.resp.AppletFavoriteStateResp
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.net.api.RequestServices
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.utils.FinClipSDKCoreUtil
import java.util.Vector

/**
 * The private constructor means the companion's instance is the only FavoriteManager, so every
 * caller reads and writes the same favorites cache.
 */
class FavoriteManager private constructor() {

    /**
     * Every writer in this class removes the pair's existing bean before adding a new one, so
     * sequential updates leave one bean per user and app pair. Beans are replaced rather than
     * changed in place, and no method here clears the list, so entries stay for the life of the
     * singleton.
     */
    private val favorites = Vector<AppletFavoriteBean>() // Synchronized list

    /**
     * Does a linear search over the cache. A null userId or appId returns null at once instead of
     * matching a bean whose fields are null. Every writer here keys beans by the plain user id,
     * even when the request itself sent the encoded form.
     */
    private fun findEntry(userId: String?, appId: String?): AppletFavoriteBean? {
        if (userId == null || appId == null) {
            return null
        }
        return favorites.find { it.userId == userId && it.appId == appId }
    }

    /**
     * Gives a three-way answer from the cache alone. It is true or false once a refresh, add or
     * remove has stored a bean for the pair, and null when nothing is cached or either id is null.
     * Example: after addFavorite succeeds for user u1 and app a1, isFavorite(u1, a1) is true,
     * while isFavorite(u1, a2) stays null until a2 is refreshed.
     */
    fun isFavorite(userId: String?, appId: String?): Boolean? {
        return findEntry(userId, appId)?.state
    }

    /**
     * Syncs one applet's flag into the cache without reporting back; there is no callback, so
     * callers learn the result only by calling isFavorite later. It returns without sending a
     * request when the store is offline, the app type is not release, the favorite menu is hidden,
     * or the user id or app id is empty.
     */
    fun refreshFavoriteState(host: Host) {
        val finAppInfo = host.finAppInfo
        if (finAppInfo.finStoreConfig.isOffline) {
            // Not support offline
            return
        }

        // This is an exact, case-sensitive string comparison, so any appType other than release
        // skips the refresh.
        if (finAppInfo.appType != "release") {
            // Favorite only support release type
            return
        }

        val finAppConfig = host.finAppConfig
        // Only refresh checks this flag; addFavorite and removeFavorite do not. The cache
        // therefore is not filled automatically for hosts that hide the menu.
        if (finAppConfig.uiConfig.isHideFavoriteMenu) {
            return
        }

        // A null userId becomes an empty string, so the single isEmpty check below covers both
        // null and empty.
        val userId = finAppConfig.userId ?: ""
        val appId = host.getAppId()
        if (userId.isEmpty() || appId.isEmpty()) {
            return
        }

        // Exactly one of the two id fields carries the user. With encryptUserId true, user u1 is
        // sent as encryptedUserId = encodeContentBySM(u1) with finalUserId empty. With it false,
        // finalUserId is u1 and encryptedUserId is empty.
        val finStoreConfig = finAppInfo.finStoreConfig
        val encryptedUserId: String
        val finalUserId: String
        if (finStoreConfig.encryptUserId) {
            encryptedUserId = FinClipSDKCoreUtil.getCrypto().encodeContentBySM(userId)
            finalUserId = ""
        } else {
            encryptedUserId = ""
            finalUserId = userId
        }

        val service = RequestServices.obtainFinRequestService()
        // The whole store config is serialized to JSON and passed as the first argument of the
        // service call. Each retry path serializes it again instead of reusing data.
        val data = gSon.toJson(finStoreConfig)
        // The query is only enqueued, so refreshFavoriteState returns before any result arrives.
        // The cache is written later, from inside the callback.
        service.queryFavoriteState(data, appId, finalUserId, encryptedUserId)
            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateResp>> {
                // A transport failure means no HTTP response arrived. It triggers one retry with
                // the same ids, and the cache keeps its previous value until a retry succeeds.
                override fun onFailure(call: Call<ApiResponse<AppletFavoriteStateResp>>, t: Throwable) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    // Retry the request once
                    val appUrl = gSon.toJson(finStoreConfig)
                    RequestServices.obtainFinRequestService()
                        .retryQueryFavoriteState(appUrl, appId, finalUserId, encryptedUserId)
                        .enqueue(object : Callback<ApiResponse<AppletFavoriteStateResp>> {
                            override fun onFailure(
                                call: Call<ApiResponse<AppletFavoriteStateResp>>,
                                t: Throwable
                            ) {
                                // A failed retry is final: it is logged, and no third attempt
                                // follows.
                                FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                            }

                            override fun onResponse(
                                call: Call<ApiResponse<AppletFavoriteStateResp>>,
                                response: Response<ApiResponse<AppletFavoriteStateResp>>
                            ) {
                                // This branch does the same work as the first attempt's 2xx
                                // branch. The server's isFavorite replaces the cached bean, and a
                                // body whose data is null leaves the cache as it was.
                                if (response.isSuccessful) {
                                    val apiResponse = response.body()!!
                                    val resp = apiResponse.data
                                    if (resp != null) {
                                        val state = resp.isFavorite
                                        val bean = AppletFavoriteBean(
                                            userId,
                                            appId,
                                            state
                                        )
                                        // Removing the old bean before adding the new one keeps
                                        // findEntry from returning an earlier state for the same
                                        // pair.
                                        findEntry(userId, appId)?.let {
                                            favorites.remove(it)
                                        }
                                        favorites.add(bean)
                                    }
                                } else {
                                    // A non-2xx retry result is only logged. The cache is not
                                    // changed and no further request is made.
                                    FLog.d("RestUtil", "response is not successful:$response")
                                    val error = ApiError.convert(response)
                                    var message = error.errorMsg
                                    if (message.isBlank()) {
                                        message = error.bodyError
                                    }
                                }
                            }
                        })
                }

                override fun onResponse(
                    call: Call<ApiResponse<AppletFavoriteStateResp>>,
                    response: Response<ApiResponse<AppletFavoriteStateResp>>
                ) {
                    // isSuccessful covers HTTP statuses 200 to 299. The favorite flag itself is
                    // read only from the data field.
                    if (response.isSuccessful) {
                        // The body is asserted non-null with !!, so a 2xx response without a body
                        // throws inside this callback instead of reaching the null check on data.
                        val apiResponse = response.body()!!
                        val resp = apiResponse.data
                        // A null data field is ignored, which leaves any cached bean unchanged.
                        if (resp != null) {
                            val state = resp.isFavorite
                            val bean = AppletFavoriteBean(userId, appId, state)
                            findEntry(userId, appId)?.let {
                                favorites.remove(it)
                            }
                            favorites.add(bean)
                        }
                    } else {
                        // A non-2xx status gets the same single retry as a transport failure. The
                        // retry sends the same ids and a freshly serialized store config.
                        FLog.d("RestUtil", "response is not successful:$response")
                        val error = ApiError.convert(response)
                        var message = error.errorMsg
                        if (message.isBlank()) {
                            message = error.bodyError
                        }
                        // Retry the request once
                        val appUrl = gSon.toJson(finStoreConfig)
                        RequestServices.obtainFinRequestService()
                            .retryQueryFavoriteState(appUrl, appId, finalUserId, encryptedUserId)
                            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateResp>> {
                                override fun onFailure(
                                    call: Call<ApiResponse<AppletFavoriteStateResp>>,
                                    t: Throwable
                                ) {
                                    // After the retry's transport failure the refresh stops, and
                                    // the cache keeps whatever it held before.
                                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                }

                                override fun onResponse(
                                    call: Call<ApiResponse<AppletFavoriteStateResp>>,
                                    response: Response<ApiResponse<AppletFavoriteStateResp>>
                                ) {
                                    // A success on the second attempt writes the cache exactly as
                                    // a first-attempt success would.
                                    if (response.isSuccessful) {
                                        val apiResponse = response.body()!!
                                        val resp = apiResponse.data
                                        if (resp != null) {
                                            val state = resp.isFavorite
                                            val bean = AppletFavoriteBean(
                                                userId,
                                                appId,
                                                state
                                            )
                                            findEntry(userId, appId)?.let {
                                                favorites.remove(it)
                                            }
                                            favorites.add(bean)
                                        }
                                    } else {
                                        // After two non-2xx results the refresh gives up without
                                        // telling anyone; only the log records it.
                                        FLog.d(
                                            "RestUtil",
                                            "response is not successful:$response"
                                        )
                                        val error = ApiError.convert(response)
                                        var message = error.errorMsg
                                        if (message.isBlank()) {
                                            message = error.bodyError
                                        }
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * Marks the host's applet as a favorite for the configured user and reports through callback.
     * It fails with -1 for an offline store or a non-release applet and with -2 for an empty user
     * id. Otherwise the result comes after the server round trip. Unlike refresh, it checks
     * neither the hidden-menu flag nor an empty app id.
     */
    fun addFavorite(host: Host, callback: FinCallback<Any>) {
        val finAppInfo = host.finAppInfo
        // The offline guard and the release guard both report code -1 with the same message. A
        // caller cannot tell these two cases apart from the callback alone.
        if (finAppInfo.finStoreConfig.isOffline) {
            // Not support offline
            callback.onError(-1, "Applet not release type!")
            return
        }

        if (finAppInfo.appType != "release") {
            // Favorite only support release type
            callback.onError(-1, "Applet not release type!")
            return
        }

        val finAppConfig = host.finAppConfig
        val userId = finAppConfig.userId ?: ""
        // An empty or null user id fails with -2 before any request bean is built or signed.
        if (userId.isEmpty()) {
            callback.onError(-2, "User id must not be empty!")
            return
        }

        val finStoreConfig = finAppInfo.finStoreConfig
        val encryptedUserId: String
        val finalUserId: String
        // This uses the same plain-or-encoded split as refreshFavoriteState. The cache writes
        // below still key by the plain userId.
        if (finStoreConfig.encryptUserId) {
            encryptedUserId = FinClipSDKCoreUtil.getCrypto().encodeContentBySM(userId)
            finalUserId = ""
        } else {
            encryptedUserId = ""
            finalUserId = userId
        }

        val appId = host.getAppId()

        // The request bean carries the app id and exactly one non-empty user field.
        val bean = AppletFavoriteStateChangeReq(appId, finalUserId, encryptedUserId)
        val service = RequestServices.obtainFinRequestService()
        val data = gSon.toJson(finStoreConfig)
        // Signing happens once, with the store's sdkSecret and cryptType, before the first
        // enqueue. Both retry paths send this same signed bean, so a retry is not signed again.
        bean.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        // The request is enqueued, so addFavorite returns before either the callback or the cache
        // update runs.
        service.addFavorite(data, bean)
            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                override fun onFailure(
                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                    t: Throwable
                ) {
                    // The first transport failure is not reported to the caller. Only the outcome
                    // of retryAddFavorite reaches callback.
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    // Retry the request once
                    val appUrl = gSon.toJson(finStoreConfig)
                    RequestServices.obtainFinRequestService().retryAddFavorite(appUrl, bean)
                        .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                            override fun onFailure(
                                call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                t: Throwable
                            ) {
                                FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                // Code -3 means the add failed at the transport level on both
                                // attempts. Throwable.localizedMessage may be null, and it is
                                // passed on as is.
                                callback.onError(-3, t.localizedMessage)
                            }

                            override fun onResponse(
                                call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                            ) {
                                // On the retry's 2xx, the response data is not inspected. The
                                // status alone sets the cached flag to true before onSuccess
                                // receives null.
                                if (response.isSuccessful) {
                                    val apiResponse = response.body()!!
                                    val newBean = AppletFavoriteBean(userId, appId, true)
                                    findEntry(userId, appId)?.let {
                                        favorites.remove(it)
                                    }
                                    favorites.add(newBean)

                                    callback.onSuccess(null)
                                } else {
                                    FLog.d(
                                        "RestUtil",
                                        "response is not successful:$response"
                                    )
                                    // A non-2xx retry is converted through ApiError. Its local
                                    // code and message are resolved against the host's activity
                                    // and handed to onError.
                                    val error = ApiError.convert(response)
                                    var message = error.errorMsg
                                    if (message.isBlank()) {
                                        message = error.bodyError
                                    }
                                    callback.onError(
                                        error.getErrorLocalCode(host.activity),
                                        error.getErrorMsg(host.activity)
                                    )
                                }
                            }
                        })
                }

                override fun onResponse(
                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                    response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                ) {
                    // A first-attempt 2xx skips the retry. The pair's cached flag becomes true
                    // before onSuccess(null), so isFavorite already reads true inside the
                    // callback.
                    if (response.isSuccessful) {
                        val apiResponse = response.body()!!
                        val newBean = AppletFavoriteBean(userId, appId, true)
                        findEntry(userId, appId)?.let {
                            favorites.remove(it)
                        }
                        favorites.add(newBean)

                        callback.onSuccess(null)
                    } else {
                        // A non-2xx first attempt is not reported. The caller hears only how the
                        // retry ends.
                        FLog.d("RestUtil", "response is not successful:$response")
                        val error = ApiError.convert(response)
                        var message = error.errorMsg
                        if (message.isBlank()) {
                            message = error.bodyError
                        }
                        // Retry the request once
                        val appUrl = gSon.toJson(finStoreConfig)
                        // The retry sends the same signed bean through retryAddFavorite; its
                        // result is final whichever way it goes.
                        RequestServices.obtainFinRequestService().retryAddFavorite(appUrl, bean)
                            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                                override fun onFailure(
                                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                    t: Throwable
                                ) {
                                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                    // A transport failure here follows a first attempt that got a
                                    // non-2xx status. That earlier status is dropped, and only -3
                                    // is reported.
                                    callback.onError(-3, t.localizedMessage)
                                }

                                override fun onResponse(
                                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                    response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                                ) {
                                    // The result here matches a first-attempt success: the cache
                                    // is set to true, then onSuccess(null) is called.
                                    if (response.isSuccessful) {
                                        val apiResponse = response.body()!!
                                        val newBean =
                                            AppletFavoriteBean(userId, appId, true)
                                        findEntry(userId, appId)?.let {
                                            favorites.remove(it)
                                        }
                                        favorites.add(newBean)

                                        callback.onSuccess(null)
                                    } else {
                                        FLog.d(
                                            "RestUtil",
                                            "response is not successful:$response"
                                        )
                                        val error = ApiError.convert(response)
                                        var message = error.errorMsg
                                        if (message.isBlank()) {
                                            message = error.bodyError
                                        }
                                        // Two non-2xx results in a row end with the second
                                        // response's mapped code and message.
                                        callback.onError(
                                            error.getErrorLocalCode(host.activity),
                                            error.getErrorMsg(host.activity)
                                        )
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * This overload removes the host's own applet by passing host.getAppId() to the three-argument
     * form.
     */
    fun removeFavorite(host: Host, callback: FinCallback<Any>) {
        removeFavorite(host.getAppId(), host, callback)
    }

    /**
     * Because the app id is a separate parameter, a favorite for another applet can be removed
     * while the offline, release and user checks still read the host's config. The error codes
     * match addFavorite: -1, -2, -3, or the server's mapped code.
     */
    fun removeFavorite(appId: String, host: Host, callback: FinCallback<Any>) {
        val finAppInfo = host.finAppInfo
        if (finAppInfo.finStoreConfig.isOffline) {
            // Not support offline
            callback.onError(-1, "Applet not release type!")
            return
        }

        if (finAppInfo.appType != "release") {
            // Favorite only support release type
            callback.onError(-1, "Applet not release type!")
            return
        }

        val finAppConfig = host.finAppConfig
        val userId = finAppConfig.userId ?: ""
        if (userId.isEmpty()) {
            callback.onError(-2, "User id must not be empty!")
            return
        }

        val finStoreConfig = finAppInfo.finStoreConfig
        val encryptedUserId: String
        val finalUserId: String
        if (finStoreConfig.encryptUserId) {
            encryptedUserId = FinClipSDKCoreUtil.getCrypto().encodeContentBySM(userId)
            finalUserId = ""
        } else {
            encryptedUserId = ""
            finalUserId = userId
        }

        // The explicit appId parameter, not the host's, goes into both the request bean and the
        // cache key.
        val bean = AppletFavoriteStateChangeReq(appId, finalUserId, encryptedUserId)
        val service = RequestServices.obtainFinRequestService()
        val data = gSon.toJson(finStoreConfig)
        bean.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        // Follows the same flow as addFavorite: one retry through retryRemoveFavorite after a
        // transport failure or a non-2xx status.
        service.removeFavorite(data, bean)
            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                override fun onFailure(
                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                    t: Throwable
                ) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    // Retry the request once
                    val appUrl = gSon.toJson(finStoreConfig)
                    RequestServices.obtainFinRequestService().retryRemoveFavorite(appUrl, bean)
                        .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                            override fun onFailure(
                                call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                t: Throwable
                            ) {
                                FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                // Code -3 after two transport failures, carrying the second
                                // throwable's localized message.
                                callback.onError(-3, t.localizedMessage)
                            }

                            override fun onResponse(
                                call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                            ) {
                                if (response.isSuccessful) {
                                    val apiResponse = response.body()!!
                                    // A removal stores a bean with state false instead of deleting
                                    // the entry. After a removal, isFavorite returns false rather
                                    // than null.
                                    val newBean = AppletFavoriteBean(userId, appId, false)
                                    findEntry(userId, appId)?.let {
                                        favorites.remove(it)
                                    }
                                    favorites.add(newBean)

                                    callback.onSuccess(null)
                                } else {
                                    FLog.d(
                                        "RestUtil",
                                        "response is not successful:$response"
                                    )
                                    // A non-2xx retry reports ApiError's local code and message,
                                    // both resolved against the host's activity.
                                    val error = ApiError.convert(response)
                                    var message = error.errorMsg
                                    if (message.isBlank()) {
                                        message = error.bodyError
                                    }
                                    callback.onError(
                                        error.getErrorLocalCode(host.activity),
                                        error.getErrorMsg(host.activity)
                                    )
                                }
                            }
                        })
                }

                override fun onResponse(
                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                    response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                ) {
                    if (response.isSuccessful) {
                        val apiResponse = response.body()!!
                        // The first-attempt success path also records false before calling
                        // onSuccess(null), so the cache already agrees when the callback runs.
                        val newBean = AppletFavoriteBean(userId, appId, false)
                        findEntry(userId, appId)?.let {
                            favorites.remove(it)
                        }
                        favorites.add(newBean)

                        callback.onSuccess(null)
                    } else {
                        // A non-2xx first result is not reported, and the same signed bean is sent
                        // once more.
                        FLog.d("RestUtil", "response is not successful:$response")
                        val error = ApiError.convert(response)
                        var message = error.errorMsg
                        if (message.isBlank()) {
                            message = error.bodyError
                        }
                        // Retry the request once
                        val appUrl = gSon.toJson(finStoreConfig)
                        RequestServices.obtainFinRequestService().retryRemoveFavorite(appUrl, bean)
                            .enqueue(object : Callback<ApiResponse<AppletFavoriteStateChangeResp>> {
                                override fun onFailure(
                                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                    t: Throwable
                                ) {
                                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                    // A transport failure on the retry ends with -3; the first
                                    // attempt's non-2xx status is discarded.
                                    callback.onError(-3, t.localizedMessage)
                                }

                                override fun onResponse(
                                    call: Call<ApiResponse<AppletFavoriteStateChangeResp>>,
                                    response: Response<ApiResponse<AppletFavoriteStateChangeResp>>
                                ) {
                                    if (response.isSuccessful) {
                                        val apiResponse = response.body()!!
                                        // A second-attempt success writes the same false bean as a
                                        // first-attempt success would.
                                        val newBean =
                                            AppletFavoriteBean(userId, appId, false)
                                        findEntry(userId, appId)?.let {
                                            favorites.remove(it)
                                        }
                                        favorites.add(newBean)

                                        callback.onSuccess(null)
                                    } else {
                                        FLog.d(
                                            "RestUtil",
                                            "response is not successful:$response"
                                        )
                                        val error = ApiError.convert(response)
                                        var message = error.errorMsg
                                        if (message.isBlank()) {
                                            message = error.bodyError
                                        }
                                        // After two non-2xx responses, the second one decides the
                                        // reported code and message.
                                        callback.onError(
                                            error.getErrorLocalCode(host.activity),
                                            error.getErrorMsg(host.activity)
                                        )
                                    }
                                }
                            })
                    }
                }
            })
    }

    /**
     * Fetches one page of the user's favorite applets and ends each completed path in either
     * onSuccess or onError. Unlike the other methods, it checks neither offline mode, app type nor
     * the favorite menu. Only an empty user id ends it early, with onError and no request.
     */
    fun fetchFavoriteList(
        host: Host,
        page: Int?,
        pageSize: Int?,
        onSuccess: (FavoriteAppletListResp) -> Unit,
        onError: () -> Unit
    ) {
        val finAppConfig = host.finAppConfig
        val userId = finAppConfig.userId ?: ""
        if (userId.isEmpty()) {
            onError()
            return
        }

        val finStoreConfig = host.finAppInfo.finStoreConfig
        val encryptedUserId: String
        val finalUserId: String
        // The same plain-or-encoded split applies, read from the host's store config.
        if (finStoreConfig.encryptUserId) {
            encryptedUserId = FinClipSDKCoreUtil.getCrypto().encodeContentBySM(userId)
            finalUserId = ""
        } else {
            encryptedUserId = ""
            finalUserId = userId
        }

        // Null arguments fall back to page 1 and size 10. Example: page = null and pageSize = 20
        // request page 1 with 20 items.
        val pager = page ?: 1
        val size = pageSize ?: 10
        val service = RequestServices.obtainFinRequestService()
        val data = gSon.toJson(finStoreConfig)
        // pager and size are sent unchanged, so a zero or negative value from the caller reaches
        // the server as it is.
        service.fetchFavoriteApplets(data, finalUserId, encryptedUserId, pager, size)
            .enqueue(object : Callback<ApiResponse<FavoriteAppletListResp>> {
                override fun onFailure(
                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                    t: Throwable
                ) {
                    // A transport failure is logged and retried. The caller gets nothing until the
                    // retry completes.
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    // Retry the request once with the same page
                    val appUrl = gSon.toJson(finStoreConfig)
                    RequestServices.obtainFinRequestService()
                        .retryFetchFavoriteList(appUrl, finalUserId, encryptedUserId, pager, size)
                        .enqueue(object : Callback<ApiResponse<FavoriteAppletListResp>> {
                            override fun onFailure(
                                call: Call<ApiResponse<FavoriteAppletListResp>>,
                                t: Throwable
                            ) {
                                FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                // onError takes no arguments, so whether the cause was a transport
                                // failure or a status code can only be seen in the log.
                                onError()
                            }

                            override fun onResponse(
                                call: Call<ApiResponse<FavoriteAppletListResp>>,
                                response: Response<ApiResponse<FavoriteAppletListResp>>
                            ) {
                                if (response.isSuccessful) {
                                    val apiResponse = response.body()!!
                                    // The list response is not written to the favorites cache, so
                                    // isFavorite is unaffected by this call. The data field is
                                    // passed to onSuccess, or onError runs when it is missing.
                                    val resp = apiResponse.data
                                    if (resp != null) onSuccess(resp) else onError()
                                } else {
                                    FLog.d(
                                        "RestUtil",
                                        "response is not successful:$response"
                                    )
                                    val error = ApiError.convert(response)
                                    var message = error.errorMsg
                                    if (message.isBlank()) {
                                        message = error.bodyError
                                    }
                                    // After the retry's non-2xx status, the caller gets onError
                                    // with no details.
                                    onError()
                                }
                            }
                        })
                }

                // A 2xx response goes straight to onSuccess, or to onError when it has no data. Only
                // a transport failure or a non-2xx response leads to the single retry.
                override fun onResponse(
                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                    response: Response<ApiResponse<FavoriteAppletListResp>>
                ) {
                    // A 2xx first attempt ends here, and no retry is sent.
                    if (response.isSuccessful) {
                        val apiResponse = response.body()!!
                        val resp = apiResponse.data
                        if (resp != null) onSuccess(resp) else onError()
                    } else {
                        FLog.d("RestUtil", "response is not successful:$response")
                        val error = ApiError.convert(response)
                        var message = error.errorMsg
                        if (message.isBlank()) {
                            message = error.bodyError
                        }
                        // Retry the request once with the same page
                        val appUrl = gSon.toJson(finStoreConfig)
                        // The retry reuses the pager, size and id fields captured when the method
                        // started.
                        RequestServices.obtainFinRequestService()
                            .retryFetchFavoriteList(appUrl, finalUserId, encryptedUserId, pager, size)
                            .enqueue(object : Callback<ApiResponse<FavoriteAppletListResp>> {
                                override fun onFailure(
                                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                                    t: Throwable
                                ) {
                                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                                    // A transport failure here follows a non-2xx first attempt,
                                    // and the caller sees only onError.
                                    onError()
                                }

                                override fun onResponse(
                                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                                    response: Response<ApiResponse<FavoriteAppletListResp>>
                                ) {
                                    if (response.isSuccessful) {
                                        val apiResponse = response.body()!!
                                        val resp = apiResponse.data
                                        // onSuccess never receives null, because a response
                                        // without data is sent to onError instead.
                                        if (resp != null) onSuccess(resp) else onError()
                                    } else {
                                        FLog.d(
                                            "RestUtil",
                                            "response is not successful:$response"
                                        )
                                        val error = ApiError.convert(response)
                                        var message = error.errorMsg
                                        if (message.isBlank()) {
                                            message = error.bodyError
                                        }
                                        // Two non-2xx statuses in a row end in onError without the
                                        // server's message.
                                        onError()
                                    }
                                }
                            })
                    }
                }
            })
    }

    companion object {
        /**
         * lazy's default synchronized mode builds a single FavoriteManager on first access, even
         * when threads race for it. Later reads return that same object.
         */
        private val instanceLazy: Lazy<FavoriteManager> = lazy { FavoriteManager() }
        /**
         * Every call site shares this instance and, with it, one favorites cache.
         */
        val instance: FavoriteManager
            get() = instanceLazy.value
    }
}
