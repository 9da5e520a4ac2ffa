/*
 * Keeps a single MediaPlayer at a time and drives it from start intents. onStartCommand maps the
 * state extra to play, resume, pause or stop, and every change is echoed through sendState. play
 * always releases the previous player first and prepares the new one asynchronously. The player is
 * started only in onPrepared, and only if no pause arrived in the meantime. The static playing
 * flag is what both onPrepared and the once-a-second progressTask check, so clearing it stops both
 * the start and the progress reports.
 */
package com.zenbefen.android.factory.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The factory screens' audio player, run as a service so that it goes on behind the screens. Its
 * start intent carries "state": "play" with "url" starts that address, "playing" goes on after a
 * pause, "pause" pauses, "stop" ends it. It tells the screens its state ("playing", "pause",
 * "stop") on the local broadcast &lt;package&gt;.media.state and, each second while playing, where
 * it is ("position", "total" in milliseconds) on &lt;package&gt;.progress; a position in percent on
 * &lt;package&gt;.seekBar ("seekBarPosition") seeks there.
 */
public class AudioService extends Service {
    /** What plays: "" (live), "vod", "audio"; set by the screen before it starts the service. */
    public static String MODE = "";
    /** Whether audio is playing now. */
    public static boolean playing;
    /** The link of the screen that plays, to go back to it. */
    public static String outLink = "";

    private MediaPlayer mediaPlayer;
    /**
     * True only between onPrepared and the next release. start, getCurrentPosition, getDuration
     * and seekTo are reached only while it is set.
     */
    private boolean prepared;
    /**
     * The last address asked for. It survives release, so a "playing" intent that finds no player
     * can start it again.
     */
    private String url;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms. The chain ends on the first run that finds the player gone,
     * unprepared or not playing, and release also drops any pending run.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && playing) {
                Intent intent = new Intent(getPackageName() + ".progress");
                intent.putExtra("position", (long) mediaPlayer.getCurrentPosition());
                // getDuration can be negative when the length is unknown (for example a live
                // stream), so it is clamped to 0.
                intent.putExtra("total", (long) Math.max(0, mediaPlayer.getDuration()));
                LocalBroadcastManager.getInstance(AudioService.this).sendBroadcast(intent);
                handler.postDelayed(this, 1000);
            }
        }
    };
    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Seeking needs a known, positive length. Without one (for example a live stream) the
            // request is ignored.
            if (mediaPlayer != null && prepared && mediaPlayer.getDuration() > 0) {
                int percent = intent.getIntExtra("seekBarPosition", 0);
                // Converts percent to milliseconds in long arithmetic so the product cannot
                // overflow int. For example, a 200000 ms duration at 25 gives seekTo(50000).
                mediaPlayer.seekTo((int) ((long) mediaPlayer.getDuration() * percent / 100));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered once for the service's lifetime and unregistered in onDestroy. Seeks come
        // from the screens as local broadcasts, not as start intents.
        LocalBroadcastManager.getInstance(this).registerReceiver(seekReceiver, new IntentFilter(getPackageName() + ".seekBar"));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String link = intent.getStringExtra("outLink");
        // An empty link keeps the previous one, so pause, resume and stop intents can leave it
        // out.
        if (!TextUtils.isEmpty(link)) {
            outLink = link;
        }
        String state = intent.getStringExtra("state");
        // A missing or unknown state only updates outLink and does nothing else.
        if ("play".equals(state)) {
            play(intent.getStringExtra("url"));
        } else if ("playing".equals(state)) {
            resume();
        } else if ("pause".equals(state)) {
            pause();
        } else if ("stop".equals(state)) {
            // stop broadcasts "stop" before stopSelf, so the screens hear it even though the
            // service ends right after.
            stop();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void play(String address) {
        // Releasing first means an old player never keeps playing or reporting alongside the new
        // one. It also clears playing and prepared.
        release();
        url = address;
        // An empty address ends with a "stop" broadcast and no player.
        if (TextUtils.isEmpty(url)) {
            sendState("stop");
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // prepareAsync returns before this callback runs. A pause during preparation
                    // clears playing, so the prepared player waits for resume instead of starting.
                    if (playing) {
                        mp.start();
                        handler.post(progressTask);
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player and prepared stay set after completion, so a later resume calls
                    // start, which plays again from the beginning. The progress chain ends by
                    // itself because playing is now false.
                    playing = false;
                    sendState("stop");
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // onCompletion.
                    stop();
                    return true;
                }
            });
            // Set before prepareAsync so that onPrepared sees it. Note that "playing" is broadcast
            // while the player is still preparing, before any sound.
            playing = true;
            mediaPlayer.prepareAsync();
            sendState("playing");
        } catch (Exception e) {
            stop();
        }
    }

    private void resume() {
        // After a stop, an error or an empty play there is no player. Resume then starts url again
        // from the beginning, or reports "stop" if url is empty.
        if (mediaPlayer == null) {
            play(url);
            return;
        }
        playing = true;
        // Before preparation, setting playing is enough because onPrepared will start the player.
        // The isPlaying check keeps a second progressTask chain from being posted.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
        sendState("playing");
    }

    private void pause() {
        playing = false;
        // Pausing before preparation only clears playing, so onPrepared will not start the player.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        sendState("pause");
    }

    private void stop() {
        // The common ending for the stop intent, player errors and failed setup.
        release();
        sendState("stop");
    }

    private void release() {
        playing = false;
        prepared = false;
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            // A released MediaPlayer cannot be reused, so the field is nulled; the rest of the
            // service tests it for null.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void sendState(String state) {
        Intent intent = new Intent(getPackageName() + ".media.state");
        intent.putExtra("state", state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Unregistering before release means no seek can arrive during or after teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(seekReceiver);
        release();
        super.onDestroy();
    }
}
