/*
 * Renders the privacy-document link in the auth notice. With a valid custom document, a click
 * opens the given URL directly. Otherwise each click sends a new request for the document, passing
 * the store config as JSON and the app id. The returned HTML is then opened under a title built
 * from the app title. A failed call or an unsuccessful response only shows a short toast saying
 * that no privacy info exists. The link colour follows the dialog's dark or light mode.
 */
package com.syvonix.lib.applet.modules.applet_scope.ui

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.http.client.Call
import com.syvonix.lib.applet.http.client.Callback2
import com.syvonix.lib.applet.http.client.Response
import com.syvonix.lib.applet.request.service.obtainFinRequestService
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.showShortToast
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.ApiResponse
import com.syvonix.lib.applet.rest.model.PrivacyDoc
import com.syvonix.lib.applet.sdk.api.IAuthInfoHandler

import stringutils.StringUtils2

class DocClickableSpan(
    private val dialog: AppletScopeDialog,
    private val isCustomDocValid: Boolean,
    private val authInfoHandler: IAuthInfoHandler,
    private val guideTitle: String,
    private val customDocUrl: String
) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The caller decides isCustomDocValid; when it is true, no network request is made.
        if (isCustomDocValid) {
            dialog.onDocLinkClicked(authInfoHandler, guideTitle, customDocUrl)
        } else {
            val domainCrtApi = obtainFinRequestService().getPrivacyDoc(
                gSon.toJson(dialog.finAppInfo.finStoreConfig),
                dialog.finAppInfo.appId
            )
            // Each click enqueues a new asynchronous request; nothing here caches an earlier
            // result.
            domainCrtApi.enqueue(object : Callback2<ApiResponse<PrivacyDoc?>> {
                override fun onFailure(call: Call<ApiResponse<PrivacyDoc?>>, t: Throwable) {
                    FLog.d("RestUtil", "request onFailure:" + t.localizedMessage)
                    dialog.context.showShortToast(
                        dialog.context.getString(R.string.fin_applet_no_privacy_info_exists)
                    )
                }

                override fun onResponse(
                    call: Call<ApiResponse<PrivacyDoc?>>,
                    response: Response<ApiResponse<PrivacyDoc?>>
                ) {
                    if (response.isSuccessful) {
                        val apiResponse = response.body() as ApiResponse<PrivacyDoc?>
                        val title: String =
                            dialog.finAppInfo.appTitle +
                                    dialog.context.getString(R.string.fin_applet_privacy_protect_guide)
                        // This passes an empty URL and the fetched HTML as a fourth argument,
                        // unlike the custom path, which passes only a title and URL; a null data
                        // field passes null HTML.
                        dialog.onDocLinkClicked(
                            authInfoHandler,
                            title,
                            "",
                            apiResponse.data?.htmlStr
                        )
                    } else {
                        // A non-empty server error message is preferred over the raw body error,
                        // but the user sees the same generic toast either way.
                        FLog.d("RestUtil", "response is not successful:$response")
                        val apiError = ApiError.convert(response)
                        val errorMsg = apiError.errorMsg
                        val t = Throwable(
                            if (StringUtils2.isEmpty(errorMsg)) apiError.bodyError else errorMsg
                        )
                        dialog.context.showShortToast(
                            dialog.context.getString(R.string.fin_applet_no_privacy_info_exists)
                        )
                    }
                }
            })
        }
    }

    /**
     * The colour is chosen per draw, so a change to systemDarkMode shows on the next redraw; no
     * underline is set.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = if (dialog.systemDarkMode) {
            dialog.authViewConfig.linkDarkColor
        } else {
            dialog.authViewConfig.linkLightColor
        }
    }

}
