package com.zenbefen.android.factory.list.recycler;

import com.zenbefen.android.factory.player.VideoPlayerBase;

/**
 * The video of a list row, played in place over the row in one player that moves with the list.
 */
public class VideoPlayerOfRecyclerView {
    protected VideoPlayerBase videoPlayer;

    /** The player (none before a row's video was started). */
    public VideoPlayerBase getVideoPlayer() {
        return videoPlayer;
    }
}
