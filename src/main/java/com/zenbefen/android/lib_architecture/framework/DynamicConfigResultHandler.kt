/*
 * Parses the dynamic config response text, takes its "result" object, converts it to a
 * DynamicConfigModel, and applies it through ConfigCenter.
 */
package com.zenbefen.android.lib_architecture.framework

import com.zenbefen.android.lib_architecture.model.DynamicConfigModel
import app.util.JsonUtils
import app.log.Logger2
import org.json.JSONObject

internal object DynamicConfigResultHandler : (String) -> Unit {
    override fun invoke(dyString: String) {
        try {
            val jObj = JSONObject(dyString)
            // A body without "result" is only logged. Malformed JSON or a failed conversion is
            // caught and logged, so nothing is applied.
            if (jObj.has("result")) {
                val result = jObj.getJSONObject("result")
                val str = result.toString()
                val bean = JsonUtils.fromJson(str, DynamicConfigModel::class.java)
                ConfigCenter.applyDynamicConfig(bean)
            } else {
                Logger2.warn("ConfigCenter", "dynamic data error !!!")
            }
        } catch (e: Exception) {
            Logger2.error("ConfigCenter", e)
        }
    }
}
