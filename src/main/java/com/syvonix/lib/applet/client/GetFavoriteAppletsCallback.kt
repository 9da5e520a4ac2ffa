/*
 * Handles the response to a favorite-applets request and retries it once through the request
 * service when the first attempt fails. Both a transport failure and a non-success HTTP response
 * trigger the retry, which sends the store config as JSON with the same user ids and page
 * settings. Whatever the retry returns goes to the caller's callback, and no further attempt
 * follows.
 */
package com.syvonix.lib.applet.client

import com.syvonix.lib.applet.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.syvonix.lib.applet.interfaces.FinCallback
import com.syvonix.lib.applet.net.api.DomainCrtApi
import com.syvonix.lib.applet.net.api.obtainFinRequestService
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.getLocalResString
import com.syvonix.lib.applet.modules.favorite.resp.FavoriteAppletListResp
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.sdk.model.FavoriteAppletListRequest

/**
 * The manager is held for its application context, which is used to localize error messages.
 */
internal class GetFavoriteAppletsCallback(
        private val manager: FinAppManager,
        private val callback: FinCallback<FavoriteAppletListResp>,
        private val finStoreConfig: FinStoreConfig,
        private val userId: String,
        private val encryptedUserId: String,
        private val favoriteAppletListRequest: FavoriteAppletListRequest
) : Callback<ApiResponse<FavoriteAppletListResp>> {

    /**
     * Transport failure of the first call: the error is not reported yet, and the request is sent
     * again.
     */
    override fun onFailure(call: Call<ApiResponse<FavoriteAppletListResp>>, t: Throwable) {
        val service: DomainCrtApi = obtainFinRequestService()
        // Page number and size come from the original request, so the retry asks for the same
        // page.
        service.getFavoriteApplets(
            finStoreConfig = gSon.toJson(finStoreConfig),
            userId = userId,
            encryptedUserId = encryptedUserId,
            pageNo = favoriteAppletListRequest.pageNo,
            pageSize = favoriteAppletListRequest.pageSize
        )
            .enqueue(object :
                Callback<ApiResponse<FavoriteAppletListResp>> {
                override fun onFailure(
                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                    t: Throwable
                ) {
                    // A failed retry is reported as code 12000 with the localized network-error
                    // message, discarding the throwable.
                    callback.onError(
                        12000, manager.application.getLocalResString(
                            R.string.fin_applet_error_code_net_work_error
                        )
                    )
                }

                override fun onResponse(
                    call: Call<ApiResponse<FavoriteAppletListResp>>,
                    response: Response<ApiResponse<FavoriteAppletListResp>>
                ) {
                    // Any successful reply hands the data field of the body to the caller.
                    if (response.isSuccessful) {
                        callback.onSuccess(response.body()!!.data)
                    } else {
                        // Non-success replies are converted to an API error whose localized code
                        // and message go to the callback.
                        val err = ApiError.convert(response)
                        callback.onError(
                            err.getErrorLocalCode(manager.application),
                            err.getErrorMsg(manager.application)
                        )
                    }
                }

            })
    }

    override fun onResponse(
        call: Call<ApiResponse<FavoriteAppletListResp>>,
        response: Response<ApiResponse<FavoriteAppletListResp>>
    ) {
        // A successful first attempt finishes here without contacting the request service.
        if (response.isSuccessful) {
            callback.onSuccess(response.body()!!.data)
        } else {
            // A non-success first reply is not reported; the same retry as in onFailure is sent,
            // with identical handling of its outcome.
            val service: DomainCrtApi = obtainFinRequestService()
            service.getFavoriteApplets(
                finStoreConfig = gSon.toJson(finStoreConfig),
                userId = userId,
                encryptedUserId = encryptedUserId,
                pageNo = favoriteAppletListRequest.pageNo,
                pageSize = favoriteAppletListRequest.pageSize
            )
                .enqueue(object :
                    Callback<ApiResponse<FavoriteAppletListResp>> {
                    override fun onFailure(
                        call: Call<ApiResponse<FavoriteAppletListResp>>,
                        t: Throwable
                    ) {
                        callback.onError(
                            12000, manager.application.getLocalResString(
                                R.string.fin_applet_error_code_net_work_error
                            )
                        )
                    }

                    // Retry replies follow the same rule as the first attempt: success yields the
                    // data, anything else a converted error.
                    override fun onResponse(
                        call: Call<ApiResponse<FavoriteAppletListResp>>,
                        response: Response<ApiResponse<FavoriteAppletListResp>>
                    ) {
                        if (response.isSuccessful) {
                            callback.onSuccess(response.body()!!.data)
                        } else {
                            val err = ApiError.convert(response)
                            callback.onError(
                                err.getErrorLocalCode(manager.application),
                                err.getErrorMsg(manager.application)
                            )
                        }
                    }

                })
        }
    }
}
