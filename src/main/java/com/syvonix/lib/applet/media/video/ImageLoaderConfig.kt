package com.syvonix.lib.applet.media.video

/** Where the player service keeps the cover images it loads. */
data class ImageLoaderConfig(val cachePath: String)
