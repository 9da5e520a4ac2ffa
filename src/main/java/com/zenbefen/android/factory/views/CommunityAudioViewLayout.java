/*
 * A tappable row that plays one audio URL with MediaPlayer and shows play or pause text beside a
 * length label. play broadcasts ACTION_STOP_OTHERS through LocalBroadcastManager, carrying this
 * view's identity hash; every other registered view pauses on it. The player is created on first
 * play and prepared asynchronously; it starts only when preparation finishes. It lives until the
 * URL changes, an error occurs or unregisterReceiver(true) is called. Views must call
 * registerReceiver to be paused by others, and unregisterReceiver when done.
 */
package com.zenbefen.android.factory.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * An audio attachment of a post: a play/pause button and its length. Tapping plays the audio
 * through MediaPlayer; starting one tells the others (a local broadcast) to stop.
 */
public class CommunityAudioViewLayout extends LinearLayout {
    /** Sent when one audio view starts playing; the other registered views pause. */
    public static final String ACTION_STOP_OTHERS = "com.zenbefen.android.factory.COMMUNITY_AUDIO_STOP";

    public interface IPlayCallBack {
        /**
         * Called each time playback starts, with this view's main-thread handler.
         */
        void playListener(Handler handler);
    }

    private final TextView playView;
    private final TextView timeView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String audioUrl;
    private MediaPlayer player;
    private IPlayCallBack playCallBack;
    /**
     * Keeps registerReceiver and unregisterReceiver from registering twice or unregistering a
     * receiver that is not registered.
     */
    private boolean registered;
    /**
     * True only between onPrepared and release. It lets a tap on a player still preparing do
     * nothing instead of calling start too early.
     */
    private boolean prepared;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender puts its identity hash in "from", so the view that started playing
            // ignores its own broadcast.
            if (intent.getIntExtra("from", 0) != System.identityHashCode(CommunityAudioViewLayout.this)) {
                pausePlayer();
            }
        }
    };

    public CommunityAudioViewLayout(Context context) {
        this(context, null);
    }

    public CommunityAudioViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playView = new TextView(context);
        playView.setText("播放");
        timeView = new TextView(context);
        timeView.setPadding(16, 0, 0, 0);
        addView(playView);
        addView(timeView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap pauses if playing, otherwise starts or resumes.
                if (player != null && player.isPlaying()) {
                    pausePlayer();
                } else {
                    play();
                }
            }
        });
    }

    public void setAudioUrl(String url) {
        // A new URL drops the old player so the next play prepares the new source. Setting the
        // same URL again keeps the player and its position.
        if (player != null && !TextUtils.equals(url, audioUrl)) releasePlayer();
        audioUrl = url;
    }

    public void setTimeText(String time) {
        timeView.setText(time == null ? "" : time);
    }

    public void setPlayListener(IPlayCallBack callBack) {
        playCallBack = callBack;
    }

    public void registerReceiver() {
        if (!registered) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP_OTHERS));
            registered = true;
        }
    }

    /** Stops listening; release also frees the player. */
    public void unregisterReceiver(boolean release) {
        if (registered) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(stopReceiver);
            registered = false;
        }
        // A player is released here without resetting prepared; play sets prepared to false again
        // whenever it creates a player.
        if (release && player != null) {
            player.release();
            player = null;
        }
    }

    private void play() {
        // Without a URL a tap does nothing and nothing is broadcast.
        if (audioUrl == null || audioUrl.isEmpty()) return;
        // Sent before playback starts, so other views pause even while this one is still
        // preparing.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION_STOP_OTHERS)
                .putExtra("from", System.identityHashCode(this)));
        try {
            if (player == null) {
                prepared = false;
                player = new MediaPlayer();
                player.setDataSource(audioUrl);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playView.setText("播放");
                    }
                });
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        startPlayer();
                    }
                });
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        releasePlayer();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                // Playback starts later in onPrepared, not here.
                player.prepareAsync();
            } else if (prepared) {
                startPlayer();
            }
        } catch (Exception e) {
            // A bad data source or any other failure while setting up leaves no half-built player
            // behind.
            releasePlayer();
        }
    }

    private void startPlayer() {
        player.start();
        playView.setText("暂停");
        if (playCallBack != null) playCallBack.playListener(handler);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playView.setText("播放");
    }

    public void pausePlayer() {
        // Pausing is skipped when not playing, but the label always returns to play.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        playView.setText("播放");
    }
}
