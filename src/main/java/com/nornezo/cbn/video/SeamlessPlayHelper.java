/*
 * Holds one process-wide WasuStandardVideoPlayer that callers share, along with a boolean flag
 * that callers set and read. getInstance builds the holder lazily, using a double-checked lock on
 * the class. release clears both the view and the singleton, so the next getInstance call creates
 * a fresh player.
 */
package com.nornezo.cbn.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nornezo.cshd.R;

public class SeamlessPlayHelper {
    private static SeamlessPlayHelper instance;
    private boolean                   mIsFocusList       = false;
    private WasuStandardVideoPlayer   mVideoView;

    private SeamlessPlayHelper(@NonNull Context context) {
        // The player is built from the first caller's context, and contexts passed to later
        // getInstance calls are ignored.
        mVideoView = new WasuStandardVideoPlayer(context);
        mVideoView.setContentDescription(context.getString(R.string.lib_video_btn));
        mVideoView.setId(R.id.video_player);
    }

    public static SeamlessPlayHelper getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (SeamlessPlayHelper.class) {
                // This second null check inside the lock stops two threads that both passed the
                // first check from each creating a player.
                if (instance == null) {
                    instance = new SeamlessPlayHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * After release, getVideoView on a held reference returns null, so callers must call
     * getInstance again to get a new player.
     */
    public void release(){
        mVideoView = null;
        instance   = null;
    }

    public WasuStandardVideoPlayer getVideoView() {
        return mVideoView;
    }

    /**
     * Returns the flag, which is false until setVideoViewType is called.
     */
    public Boolean getVideoViewType() {
        return mIsFocusList;
    }

    /**
     * The argument is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setVideoViewType(Boolean          type) {
        this.mIsFocusList = type;
    }
}
