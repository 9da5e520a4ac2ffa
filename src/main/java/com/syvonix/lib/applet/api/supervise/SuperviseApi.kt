/*
 * Answers getSuperviseInfo by collecting supervise info and returning it as a JSON object, unless
 * the app config disables it.
 */
package com.syvonix.lib.applet.api.supervise

import android.annotation.SuppressLint
import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.api.disabled
import com.syvonix.lib.applet.supervise.SuperviseInfoCollector
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.common.gSon
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

internal class SuperviseApi(private val host: Host) : BaseApi(host.activity) {

    companion object {
        private const val API_GET_SUPERVISE_INFO = "getSuperviseInfo"
    }

    override fun apis() = arrayOf(API_GET_SUPERVISE_INFO)

    @SuppressLint("StaticFieldLeak")
    private fun ICallback.sendSuperviseInfo() {
        // The check comes before collection, so nothing is gathered when the API is disabled; that
        // case is answered with disabled().
        if (host.finAppConfig.isDisableGetSuperviseInfo) {
            this.disabled(API_GET_SUPERVISE_INFO)
            return
        }
        val superviseInfo = SuperviseInfoCollector(context).collect()
        FLog.d("SuperviseModule", "getSuperviseInfo:$superviseInfo")
        // The collected object is turned into a JSON string by gSon and then parsed, so the
        // reply's fields follow Gson's serialization of it.
        this.onSuccess(JSONObject(gSon.toJson(superviseInfo)))
    }


    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        // Any other event is ignored, and no callback is made.
        when (event) {
            API_GET_SUPERVISE_INFO -> callback.sendSuperviseInfo()
        }
    }

}
