/*
 * Asks the API server for a short link to a given URL and delivers the outcome through callbacks
 * posted to handler. A lazily created singleton builds a signed ShortLinkReq and posts it as JSON
 * with the common headers. It then enqueues the call asynchronously. On success, the response's
 * data.sUrl is prefixed with the API server address. An empty sUrl, an I/O error or a parse
 * exception goes to onFailure instead.
 */
package com.syvonix.lib.applet.modules.short_link

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.MediaType
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addCommonHeaders
import com.syvonix.lib.applet.utils.handler
import java.io.IOException
import java.util.Vector
import kotlin.LazyThreadSafetyMode
import org.json.JSONObject

class ShortLinkManager private constructor() {

    companion object {

        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShortLinkManager()
        }
    }

    /**
     * Vector's synchronized methods let OkHttp's callback thread remove calls while callers add
     * them.
     */
    private val requests = Vector<Call>()

    fun requestShortLink(originLink: String, host: Host, onResponse: (shortLink: String) -> Unit, onFailure: (message: String) -> Unit) {
        val finContext = host.finContext

        val finStoreConfig = finContext.finAppInfo.finStoreConfig

        val shortLinkReq = ShortLinkReq(originLink)
        // Signing comes before serialization so that the sign field is part of the JSON body.
        shortLinkReq.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)

        val url = "${finStoreConfig.apiServer}/api/v1/mop/open-api/app/short-chain/generate"
        val request = Request.Builder()
                .url(url)
                .let {
                    it.addCommonHeaders(finStoreConfig.sdkKey, finStoreConfig.fingerprint, finStoreConfig.cryptType)
                }
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gSon.toJson(shortLinkReq)))
                    .build()

        val call = finContext.okHttpUtil.newCall(request)
        requests.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    // Both callbacks run on handler's thread, not on OkHttp's thread.
                    onFailure(e.localizedMessage ?: "error")
                }
                requests.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val responseStr = response.body()?.string() ?: ""
                    // A missing body, data object or sUrl all end up as an empty string; for
                    // example, {"data":{}} gives "". A body that is not JSON throws and is caught
                    // below.
                    var sUrl = JSONObject(responseStr).optJSONObject("data")?.optString("sUrl") ?: ""

                    if (sUrl.isNotEmpty()) {
                        // A relative value such as /s/abc becomes apiServer followed by /s/abc.
                        sUrl = "${finStoreConfig.apiServer}${sUrl}"
                    }

                    handler.post {
                        if (sUrl.isEmpty()) {
                            // 短链为空时按失败处理
                            onFailure("error")
                        } else {
                            onResponse(sUrl)
                        }
                    }
                } catch (e: Exception) {
                    // This covers errors from reading the body and from parsing the JSON.
                    handler.post {
                        onFailure(e.localizedMessage ?: "error")
                    }
                }
            }
        })
    }
}
