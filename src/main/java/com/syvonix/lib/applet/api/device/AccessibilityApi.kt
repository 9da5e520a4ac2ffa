/*
 * Answers checkIsOpenAccessibility with a JSON object whose open flag is true only when the
 * accessibility manager is enabled, touch exploration is on and at least one enabled service gives
 * spoken feedback.
 */
package com.syvonix.lib.applet.api.device

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.modules.log.FLog

import org.json.JSONObject

internal class AccessibilityApi(context: Context) : BaseApi(context) {

    private fun checkAccessibility(callback: ICallback) {
        // If the service is unavailable the manager is null, and every check below falls back to
        // false.
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        val enabled = manager?.isEnabled ?: false
        val touchExplorationEnabled = manager?.isTouchExplorationEnabled ?: false
        // run returns the result of put, which is the same JSONObject, so version holds the
        // response object.
        val version = JSONObject().run {
            put(
                "open",
                enabled && touchExplorationEnabled && manager?.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_SPOKEN
                )?.isNotEmpty() ?: false
            )
        }
        FLog.d("InnerApi", "checkIsOpenAccessibility res : $version")
        callback.onSuccess(version)
    }

    override fun apis(): Array<String> =
        arrayOf(
            "checkIsOpenAccessibility"
        )

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            "checkIsOpenAccessibility" -> checkAccessibility(callback)
        }
    }
}
