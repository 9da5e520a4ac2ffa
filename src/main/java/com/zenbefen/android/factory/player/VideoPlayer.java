/*
 * A VideoPlayerBase with nothing added, and a factory method that builds one for a context.
 */
package com.zenbefen.android.factory.player;

import android.content.Context;

/**
 * The player the MixMedia detail screens make: a VideoPlayerBase for one screen.
 */
public class VideoPlayer extends VideoPlayerBase {

    public VideoPlayer(Context context) {
        super(context);
    }

    /**
     * Each call returns a new player.
     */
    public static VideoPlayerBase createVideoPlayer(Context context) {
        return new VideoPlayer(context);
    }
}
