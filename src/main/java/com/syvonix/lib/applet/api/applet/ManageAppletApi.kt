/*
 * Bridges two applet-management events to a store server. Each event builds a signed JSON POST
 * from the host's store and app configs and sends it through the host's OkHttp client. The parsed
 * body, or an error message, goes back to the caller's ICallback through handler. invoke
 * dispatches by event name to one of two near-identical request builders, which differ only in the
 * app id they send and the endpoint path. Every in-flight Call is kept in a shared copy-on-write
 * list so onDestroy can cancel whatever is still pending, and each callback removes its own Call
 * when it finishes.
 */
package com.syvonix.lib.applet.api.applet

import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.api.BaseApi
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.ext.addCommonHeaders
import com.syvonix.lib.applet.modules.ext.hasText
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.rest.model.ApiError
import com.syvonix.lib.applet.rest.model.AppletInfoReqExt
import com.syvonix.lib.applet.rest.model.GetAppletVersionListReq
import com.syvonix.lib.applet.rest.model.GetUserManageAppletListReq
import com.syvonix.lib.applet.utils.CoreUtil
import com.syvonix.lib.applet.utils.handler

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

class ManageAppletApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val API_APPLET_MANAGE_GET_LIST = "manageAppletGetList"
        private const val API_APPLET_MANAGE_GET_VERSIONS = "manageAppletGetVersions"
    }

    /**
     * These names must match the branches in invoke; they are the events this API answers.
     */
    override fun apis(): Array<String> {
        return arrayOf(
                API_APPLET_MANAGE_GET_LIST, API_APPLET_MANAGE_GET_VERSIONS
        )
    }

    // Held separately so onDestroy can tell whether the list was ever created
    private val requestsLazy = lazy {
        CopyOnWriteArrayList<Call>()
    }

    /**
     * Delegates to requestsLazy, so the first request creates the list and onDestroy never creates
     * one just to clear it.
     */
    private val requests: CopyOnWriteArrayList<Call> by requestsLazy

    /**
     * CopyOnWriteArrayList lets OkHttp callback threads remove entries while this loop iterates
     * over a snapshot; cancelled calls then report through their onFailure.
     */
    override fun onDestroy() {
        if (requestsLazy.isInitialized()) {
            requests.forEach { it.cancel() }
            requests.clear()
        }

    }

    /**
     * An event outside apis() falls through the when and the callback is never called.
     */
    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_APPLET_MANAGE_GET_LIST -> {
                listManagedApplets(param, callback)
            }
            API_APPLET_MANAGE_GET_VERSIONS -> {
                listAppletVersions(param, callback)
            }
        }
    }

    /**
     * Takes the target appId from param and sends it without checking, so a missing key goes out
     * as the empty string optString returns.
     */
    private fun listAppletVersions(param: JSONObject, callbackId: ICallback) {
        FLog.d(
            ManageAppletApi::class.java.simpleName,
            String.format("invoke event:%s, param:%s", API_APPLET_MANAGE_GET_VERSIONS, param)
        )
        val finStoreConfig = host.finAppInfo.finStoreConfig
        val finAppConfig = host.finAppConfig
        val targetAppId = param.optString("appId")
        // memberUserId wins when it has text, e.g. memberUserId "" and userId "u1" sends "u1".
        val userId = if (finAppConfig.memberUserId.hasText()) {
            finAppConfig.memberUserId
        } else {
            finAppConfig.userId
        }
        // With no user id at all the call fails with no payload and no request is made.
        if (userId.isNullOrEmpty()) {
            callbackId.onFail()
            return
        }
        // Encoding runs only when the store config asks for it; otherwise encryptedUserId stays
        // null and the plain id is sent below.
        val encryptedUserId =
            if (finStoreConfig.encryptUserId) CoreUtil.getInstance().encodeContentBySM(userId) else null
        // The list always starts with apiServer, then exactly one user entry: encryptedUserId when
        // encoding produced text, else userId, e.g. encryptUserId false gives [apiServer, userId].
        val hosts = ArrayList<AppletInfoReqExt>()
        hosts.add(AppletInfoReqExt("apiServer", finStoreConfig.apiServer))
        if (encryptedUserId.hasText()) {
            hosts.add(AppletInfoReqExt("encryptedUserId", encryptedUserId!!))
        } else {
            hosts.add(AppletInfoReqExt("userId", userId))
        }
        val getAppletVersionListReq = GetAppletVersionListReq(targetAppId, hosts)
        // Signing uses the store secret and crypt type and runs before the object is serialized
        // into the body.
        getAppletVersionListReq.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        val url = finStoreConfig.apiServer + "/api/v1/mop/runtime/manage/ver-list"
        // run lets addCommonHeaders act on the builder and return it, so post and build continue
        // the same chain.
        val request = Request.Builder().url(url).run {
            addCommonHeaders(
                finStoreConfig.sdkKey,
                finStoreConfig.fingerprint,
                finStoreConfig.cryptType
            )
        }.post(
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                gSon.toJson(getAppletVersionListReq)
            )
        ).build()
        // The Call is registered before enqueue so onDestroy can cancel it while it is still
        // pending.
        val call = host.appletManager().okHttpUtil.newCall(request)
        requests.add(call)
        call.enqueue(object : Callback {
            // Any transport failure, cancellation included, is reported as an errMsg object
            // holding the localized network-error text.
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    JSONObject().apply {
                        put("errMsg", context.getString(R.string.fin_applet_error_code_net_work_error))
                    }.let {
                        callbackId.onFail(it)
                    }
                }
                // Removal runs on the OkHttp thread right after posting, not inside the posted
                // block.
                requests.remove(call)
            }

            override fun onResponse(call: Call, response: Response) {
                // resultJson ends with either a data key or an errMsg key, and the posted block
                // chooses onFail or onSuccess by errMsg alone.
                val resultJson = JSONObject()
                try {
                    if (response.isSuccessful) {
                        // A missing body becomes "", which JSONObject rejects, so an empty
                        // successful reply ends in the invalid-data message.
                        val bodyString = response.body()?.string() ?: ""
                        val data = JSONObject(bodyString)
                        resultJson.put("data", data)
                    } else {
                        // Non-2xx responses take their text from ApiError.convert.
                        resultJson.put("errMsg", ApiError.convert(response).getErrorMsg(context))
                    }
                } catch (e: Exception) {
                    // Any parse error lands here, e.g. a body of "[]" is not a JSON object and
                    // yields the response-data-invalid text.
                    resultJson.put("errMsg", context.getString(R.string.fin_applet_error_code_response_data_invalid))
                }
                handler.post {
                    if (resultJson.has("errMsg")) {
                        callbackId.onFail(resultJson)
                    }
                    else {
                        callbackId.onSuccess(resultJson)
                    }
                }
                requests.remove(call)
            }

        })
    }

    /**
     * Lists managed applets for the host's own applet; param serves only for logging.
     */
    private fun listManagedApplets(param: JSONObject?, callbackId: ICallback) {
        FLog.d(
                ManageAppletApi::class.java.simpleName,
                String.format("invoke event:%s, param:%s", API_APPLET_MANAGE_GET_LIST, param ?: "")
        )
        val appInfo = host.finAppInfo
        val finStoreConfig = appInfo.finStoreConfig
        val finAppConfig = host.finAppConfig

        val appId = appInfo.appId
        // The host applet id is required; an empty one fails without a request.
        if (appId.isNullOrEmpty()) {
            callbackId.onFail()
            return
        }
        // User-id choice, encoding and host entries follow the same rules as listAppletVersions.
        val userId = if (finAppConfig.memberUserId.hasText()) {
            finAppConfig.memberUserId
        } else {
            finAppConfig.userId
        }
        if (userId.isNullOrEmpty()) {
            callbackId.onFail()
            return
        }
        val encryptedUserId =
                if (finStoreConfig.encryptUserId) CoreUtil.getInstance().encodeContentBySM(userId) else null

        val hosts = ArrayList<AppletInfoReqExt>()
        hosts.add(AppletInfoReqExt("apiServer", finStoreConfig.apiServer))
        if (encryptedUserId.hasText()) {
            hosts.add(AppletInfoReqExt("encryptedUserId", encryptedUserId!!))
        } else {
            hosts.add(AppletInfoReqExt("userId", userId))
        }

        val getUserManageAppletListReq = GetUserManageAppletListReq(appId, hosts)
        getUserManageAppletListReq.generateSign(finStoreConfig.sdkSecret, finStoreConfig.cryptType)
        // Only the request type and this app-list path differ from the version request.
        val url = finStoreConfig.apiServer + "/api/v1/mop/runtime/manage/app-list"
        val request = Request.Builder().url(url).run {
            addCommonHeaders(
                finStoreConfig.sdkKey,
                finStoreConfig.fingerprint,
                finStoreConfig.cryptType
            )
        }.post(
            RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                gSon.toJson(getUserManageAppletListReq)
            )
        ).build()
        val call = host.appletManager().okHttpUtil.newCall(request)
        requests.add(call)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    JSONObject().apply {
                        put("errMsg", context.getString(R.string.fin_applet_error_code_net_work_error))
                    }.let {
                        callbackId.onFail(it)
                    }
                }
                requests.remove(call)
            }

            // Handled exactly like the version response: data on success, errMsg otherwise,
            // delivered through handler.
            override fun onResponse(call: Call, response: Response) {
                val resultJson = JSONObject()
                try {
                    if (response.isSuccessful) {
                        val bodyString = response.body()?.string() ?: ""
                        val data = JSONObject(bodyString)
                        resultJson.put("data", data)
                    } else {
                        resultJson.put("errMsg", ApiError.convert(response).getErrorMsg(context))
                    }
                } catch (e: Exception) {
                    resultJson.put("errMsg", context.getString(R.string.fin_applet_error_code_response_data_invalid))
                }
                handler.post {
                    if (resultJson.has("errMsg")) {
                        callbackId.onFail(resultJson)
                    }
                    else {
                        callbackId.onSuccess(resultJson)
                    }
                }
                requests.remove(call)
            }

        })
    }

}
