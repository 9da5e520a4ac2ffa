package com.syvonix.lib.applet.model

/**
 * A game's game.json: the screen orientation it runs in ("portrait" or "landscape"), whether the
 * status bar shows, and its network timeouts in ms by kind (request, connectSocket, uploadFile,
 * downloadFile).
 */
data class GameConfig(
    val deviceOrientation: String? = null,
    val showStatusBar: Boolean? = null,
    val networkTimeout: Map<String, Int>? = null
)
