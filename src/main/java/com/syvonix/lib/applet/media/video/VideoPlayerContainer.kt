package com.syvonix.lib.applet.media.video

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

/** The video player views of one page, by player id. */
@SuppressLint("ViewConstructor")
class VideoPlayerContainer(context: Context, val pageCoreId: Int) : FrameLayout(context) {

    private val players = HashMap<String, VideoPlayer>()

    /** The page's view of [playerId], made on first use. */
    fun findPlayer(playerId: String): VideoPlayer = players.getOrPut(playerId) {
        VideoPlayer(context, pageCoreId, playerId).also { addView(it) }
    }
}
