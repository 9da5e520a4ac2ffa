/*
 * Receives LibVLC events on the main looper, reads the event code from the message bundle under
 * "event", and calls the matching TVLiveTwoActivity method. Every message, handled or not, ends
 * with the play and pause buttons refreshed.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import org.videolan.libvlc.EventHandler;

/**
 * LibVLC's player events: playing hides the loading sign and shows the controls, the end expands
 * a playlist, an error or a hardware decoding error opens its dialog; the buttons follow the state.
 */
class PlayerEventHandler extends Handler {
    private final TVLiveTwoActivity activity;

    PlayerEventHandler(TVLiveTwoActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message without the "event" key reads as 0 and goes to whichever case equals 0, or to
        // the default.
        switch (msg.getData().getInt("event")) {
            case EventHandler.MediaPlayerPlaying:
                activity.hideLoading();
                activity.showOverlayBriefly();
                // Focus is requested when playing starts and released on stop and on end.
                activity.requestAudioFocus(true);
                break;
            case EventHandler.MediaPlayerStopped:
                activity.requestAudioFocus(false);
                break;
            case EventHandler.MediaPlayerEndReached:
                activity.requestAudioFocus(false);
                activity.expandPlaylist();
                break;
            case EventHandler.MediaPlayerVout:
                // The video output message is passed on whole to the activity.
                activity.handleVlcEvent(msg);
                break;
            case EventHandler.MediaPlayerPositionChanged:
                // Drag seeking is enabled once the player reports a position; nothing here resets
                // it.
                activity.canSeek = true;
                break;
            case EventHandler.MediaPlayerEncounteredError:
                // The loading sign is hidden before the error dialog opens, so it does not stay on
                // screen behind it.
                activity.hideLoading();
                activity.showPlaybackError();
                break;
            case EventHandler.HardwareAccelerationError:
                activity.showHardwareAccelError();
                break;
            default:
                break;
        }
        activity.updatePlayPauseButtons();
    }
}
