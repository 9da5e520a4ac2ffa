/*
 * Base of all launch requests: it holds the launch options, converts the few that FinAppInfo
 * carries, and offers factories for QR-code, remote and local-interface requests. Subclasses
 * supply type and may extend toFinAppInfo, as DecryptFinAppletRequest does.
 */
package com.syvonix.lib.applet.sdk.api.request

import com.syvonix.lib.applet.client.FinAppInfo

/**
 * A request to start an applet. Its kind (remote, local, local interface, QR code, decrypt) decides how
 * FinAppManager resolves it; the launch options below are shared by all kinds.
 */
abstract class IFinAppletRequest {

    enum class Type { REMOTE, LOCAL, LOCAL_INTERFACE, QRCODE, DECRYPT }

    /**
     * Whether an applet already running starts again at its entry page when asked to open once more:
     * never, only when the start parameters differ, whenever there are parameters, or always.
     */
    enum class ReLaunchMode { NEVER, ONLY_PARAMS_DIFF, PARAMS_EXIST, ALWAYS }

    abstract val type: Type

    var from: Int = 0
    var isSingleTask: Boolean = false
    var isSingleProcess: Boolean = false
    var processMode: Int = 0
    var taskMode: Int = 0
    var schemes: List<String>? = null
    var replaceUrlMap: Map<String, String>? = null
    var hideMiniProgramCloseButton: Boolean = false
    var hideMiniProgramMoreButton: Boolean = false
    var appTitle: String? = null
    var appAvatar: String? = null
    /**
     * By default a running applet restarts only when the start parameters differ.
     */
    var reLaunchMode: ReLaunchMode = ReLaunchMode.ONLY_PARAMS_DIFF
    var disableTbs: Boolean = false

    /**
     * Set by an embedding component to let the applet load or hold it back; null when no component asks.
     */
    @Suppress("PropertyName")
    var _componentAllowLoadApplet: ((allow: (Boolean) -> Unit) -> Unit)? = null

    /**
     * Copies only from, schemes, reLaunchMode, disableTbs, title and avatar. The process, task,
     * single-task, button and replaceUrlMap options stay on the request.
     */
    open fun toFinAppInfo(): FinAppInfo {
        return FinAppInfo().also {
            it.from = from
            it.schemes = schemes
            // Stored as the constant's name, for example ONLY_PARAMS_DIFF, so renaming a constant
            // changes the stored text.
            it.reLaunchMode = reLaunchMode.name
            it.isDisableTbs = disableTbs
            it.customAppTitle = appTitle
            it.customAppAvatar = appAvatar
        }
    }

    companion object {
        @JvmStatic
        fun fromQrCode(qrCode: String): QrCodeFinAppletRequest = QrCodeFinAppletRequest(qrCode)

        /**
         * Without an api server, the request carries an empty string in its place.
         */
        @JvmStatic
        fun fromAppId(appId: String): RemoteFinAppletRequest = RemoteFinAppletRequest("", appId)

        @JvmStatic
        fun fromAppId(apiServer: String, appId: String): RemoteFinAppletRequest = RemoteFinAppletRequest(apiServer, appId)

        @JvmStatic
        fun fromLocalInterface(apiServer: String, appId: String): LocalInterfaceFinAppletRequest =
            LocalInterfaceFinAppletRequest(apiServer, appId)
    }
}
