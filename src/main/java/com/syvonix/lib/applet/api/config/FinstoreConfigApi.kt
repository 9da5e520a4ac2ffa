/*
 * Answers the applet's getFinstoreConfig call by reading the host's config string and returning
 * it, parsed as a JSON object, through the callback. An empty string or any exception while
 * reading or parsing reports failure instead, and any other event name returns without calling the
 * callback at all.
 */
package com.syvonix.lib.applet.api.config

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import org.json.JSONObject

/**
 * 获取当前小程序的 finstoreConfig 配置信息
 */
class FinstoreConfigApi(private val host: Host) : BaseApi(host.activity) {

    private fun sendFinstoreConfig(callback: ICallback) {
        try {
            val config = host.getFinstoreConfig()
            if(config.isEmpty()){
                callback.onFail()
            }else{
                callback.onSuccess(JSONObject(config))
            }
        } catch (e: Exception) {
            // Covers both a failing host read and config text that is not a valid JSON object.
            callback.onFail()
        }
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            EVENT_GET_FINSTORE_CONFIG -> {
                sendFinstoreConfig(callback)
            }
            else -> {
            }
        }
    }

    override fun apis(): Array<String> {
        return arrayOf(
            EVENT_GET_FINSTORE_CONFIG
        )
    }

    companion object {
        private const val EVENT_GET_FINSTORE_CONFIG = "getFinstoreConfig"
    }
}
