package com.syvonix.lib.applet.model

/** A page's video component options, as its video-player widget carries them in "data". */
data class PlayerOptions(
    var videoPlayerId: String = "",
    var src: String? = null,
    var poster: String? = null,
    var autoplay: Boolean = false,
    var loop: Boolean = false,
    var muted: Boolean = false,
    var controls: Boolean = true,
    var initialTime: Double = 0.0,
    var objectFit: String? = null,
    var title: String? = null,
    /** Drawn in the page's own layer (the X5 embedded widget). */
    var sameLayer: Boolean = false
)
