/*
 * Listens for audio focus changes for the second TV screen's player.
 */
package com.ralnevex.sbwh.live.tv.two;

import android.media.AudioManager;

/**
 * Another app took the sound for good: playback pauses.
 */
class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final TVLiveTwoActivity activity;

    AudioFocusListener(TVLiveTwoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient losses are ignored, and nothing is paused if LibVLC is not playing at that
        // moment.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && activity.libVlc.isPlaying()) {
            activity.pausePlayback();
        }
    }
}
