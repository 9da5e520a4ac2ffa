/*
 * Registers one method channel handler when the factory is built, and makes a new
 * PlatformPlayerView for each view Flutter creates. Channel calls therefore reach
 * PlayerMethodCall, not any single view.
 */
package com.zenbefen.android.mod_flutter.platform.platformview

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Native video player ("hmas_native_video_player"): each view is a PlatformPlayerView; Flutter's
 * player calls (fvideoPlayer*) on the channel of the same name go to PlayerMethodCall.
 */
class VideoPlayerFactory(
    private val messenger: BinaryMessenger
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    init {
        // The handler is set once per factory; building a second factory on the same messenger
        // replaces the earlier handler for this channel name.
        MethodChannel(messenger, "hmas_native_video_player")
            .setMethodCallHandler(PlatformPlayerView.PlayerMethodCall())
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // Creation args must be a non-null map; unlike in the web view factories, this cast throws
        // otherwise.
        return PlatformPlayerView(context, messenger, viewId, args as Map<String, Any?>)
    }
}
