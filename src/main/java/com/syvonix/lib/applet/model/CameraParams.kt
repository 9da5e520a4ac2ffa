/*
 * Holds camera insert or update params with a default for each field. Resolution and device
 * position fall back to medium and back when absent, and scan-code mode means mode equals
 * scanCode.
 */
package com.syvonix.lib.applet.model

/** A page's insertCamera/updateCamera params (position in dp). */
data class CameraParams(
    var cameraId: Int = 0,
    var webviewId: Int = 0,
    var mode: String = "normal",
    var resolution: String? = null,
    var devicePosition: String? = null,
    var flash: String = "auto",
    var frameSize: String = "medium",
    var hide: Boolean = false,
    var position: Position = Position()
) {
    data class Position(var left: Double? = null, var top: Double? = null, var width: Double? = null, var height: Double? = null)

    val resolutionCompat: String get() = resolution ?: "medium"

    val devicePositionCompat: String get() = devicePosition ?: "back"

    val isScanCodeMode: Boolean get() = mode == "scanCode"
}
