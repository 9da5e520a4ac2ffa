/*
 * Exposes the request API to applets and hands the work to a lazily built RequestModuleHandler.
 * When an applet asks for forceCellularNetwork and the configuration gives no delegate handler,
 * the module sends the request over mobile data. It does so either directly or through a newly
 * requested cellular network's socket factory, and reports an error when neither is possible. It
 * also forwards cancellation of single tasks, and of all tasks on destroy.
 */
package com.syvonix.lib.applet.api.network

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.forceCellularNetworkError
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.utils.CellularNetworkHelper
import org.json.JSONObject

internal class RequestModule(
    private val host: Host
) : BaseApi(host.activity) {

    companion object {
        private const val API_REQUEST = "request"
    }

    private val requestModuleHandler by lazy {
        RequestModuleHandler(host)
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_REQUEST -> {
                val forceCellularNetwork = param.optBoolean("forceCellularNetwork", false)
                val delegateHandler =
                    requestModuleHandler.findDelegateHandler(event, host.finAppConfig)
                // A found delegate handler overrides the cellular request, and the call goes out
                // with a null socket factory.
                if (forceCellularNetwork && delegateHandler == null) {
                    when {
                        CellularNetworkHelper.isActiveNetworkCellular(context) -> requestModuleHandler.request(
                            event,
                            param,
                            callback,
                            null
                        )

                        !CellularNetworkHelper.isCellularAvailable(context) -> forceCellularNetworkError(callback)
                        else -> {
                            // The answer arrives asynchronously, and a null network means none was
                            // granted.
                            CellularNetworkHelper.requestCellularNetwork(context) { network ->
                                if (network == null) {
                                    forceCellularNetworkError(callback)
                                } else {
                                    // Passing the network's socket factory binds the request's
                                    // sockets to that cellular network.
                                    requestModuleHandler.request(
                                        event,
                                        param,
                                        callback,
                                        network.socketFactory
                                    )
                                }
                            }
                        }
                    }
                } else {
                    requestModuleHandler.request(event, param, callback, null)
                }
            }

            else -> callback.onFail()
        }
    }

    override fun apis(): Array<String> =
        arrayOf(
            API_REQUEST
        )

    fun abortRequest(taskId: String) {
        requestModuleHandler.cancelTask(taskId)
    }

    override fun onDestroy() {
        // Reading the lazy property here builds the handler even if no request was made.
        requestModuleHandler.cancelAll()
    }
}
