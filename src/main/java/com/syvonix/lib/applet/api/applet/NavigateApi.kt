/*
 * Routes four mini-program navigation events to a NavigateModuleHandler built from the host, and
 * forwards every activity result to that same handler instance.
 */
package com.syvonix.lib.applet.api.applet

import android.content.Intent

import com.syvonix.lib.applet.api.BaseApi
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host

import org.json.JSONObject

class NavigateApi(host: Host) : BaseApi(host.activity) {

    companion object {
        private const val API_NAVIGATE_TO_MINI_PROGRAM = "navigateToMiniProgram"
        private const val API_NAVIGATE_BACK_MINI_PROGRAM = "navigateBackMiniProgram"
        private const val API_GO_TO_MINI_PROGRAM = "goToMiniProgram"
        private const val API_EXIT_MINI_PROGRAM = "exitMiniProgram"
    }

    /**
     * Created on first use and reused, so onActivityResult reaches the handler that served earlier
     * events; a result arriving first creates it.
     */
    private val appletNavigateModuleHandler by lazy {
        NavigateModuleHandler(host)
    }

    override fun apis(): Array<String> {
        return arrayOf(
                API_NAVIGATE_TO_MINI_PROGRAM,
                API_NAVIGATE_BACK_MINI_PROGRAM,
                API_GO_TO_MINI_PROGRAM,
                API_EXIT_MINI_PROGRAM
        )
    }

    override fun invoke(event: String, param: JSONObject, callback: ICallback) {
        when (event) {
            API_NAVIGATE_TO_MINI_PROGRAM -> appletNavigateModuleHandler.navigateToMiniProgram(param, callback)
            API_NAVIGATE_BACK_MINI_PROGRAM -> appletNavigateModuleHandler.navigateBackMiniProgram(param, callback)
            // goToMiniProgram maps to navigateToApp, not navigateToMiniProgram.
            API_GO_TO_MINI_PROGRAM -> appletNavigateModuleHandler.navigateToApp(param, callback)
            // exitMiniProgram ignores param and passes only the callback.
            API_EXIT_MINI_PROGRAM -> appletNavigateModuleHandler.close(callback)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent, callback: ICallback) {
        appletNavigateModuleHandler.onActivityResult(requestCode, resultCode, data, callback)
    }

}
