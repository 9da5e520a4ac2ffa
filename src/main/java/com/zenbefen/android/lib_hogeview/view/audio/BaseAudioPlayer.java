/*
 * Keeps a track list and one MediaPlayer at a time. setPlayIndex moves the index and notifies,
 * load builds a player that prepares asynchronously, onPrepared applies a stored seek and starts
 * it, and onCompletion either moves on or reports completion. Every state change goes through
 * setState, which tells the single StateCallback and then each PlayerStatusListener. progressTick
 * posts itself on the main looper about once a second while the state is 1, and it is removed
 * whenever the player pauses, ends or is released. Callbacks from a MediaPlayer that has since
 * been replaced are found by comparing it with mediaPlayer, and they are dropped.
 */
package com.zenbefen.android.lib_hogeview.view.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.lib_hogeview.view.audio.bean.Audio;
import com.zenbefen.android.lib_hogeview.view.audio.listener.MusicChangeListener;
import com.zenbefen.android.lib_hogeview.view.audio.listener.PlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of {@link Audio} tracks through android.media.MediaPlayer, one at a time.
 * Play states: -1 nothing loaded, 0 completed, 1 playing, 2 paused, 3 preparing, 4 stopped (or the
 * track could not be played), 5 track ended and the next one starts.
 * Callers name some members in two forms (setAudioList/setPlaylist, setPlayIndex/playAt, ...): both
 * lead to the same member.
 */
public class BaseAudioPlayer {

    public interface ProgressCallback {
        void onProgress(long currentPosition, long duration, int bufferingPercentage);
    }

    public interface StateCallback {
        void onStateChanged(int state);
    }

    public interface PositionCallback {
        void onPositionChanged(int newPosition, int oldPosition);
    }

    /**
     * Time between progress reports in milliseconds. A playing track reports at once, then at 1000
     * and 2000 ms after each start, and so on.
     */
    private static final long PROGRESS_INTERVAL = 1000L;

    protected final Context context;
    /**
     * Tied to the main looper, so progress callbacks always run on the main thread, whatever
     * thread started playback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Audio> audios = new ArrayList<>();
    private final List<PlayerStatusListener> statusListeners = new ArrayList<>();
    private final List<MusicChangeListener> musicListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared in releaseMediaPlayer. MediaPlayer calls that need a
     * prepared player are gated on it.
     */
    private boolean prepared;
    /**
     * Tells onPrepared whether to start the track. load sets it and pause clears it, so a pause
     * during preparing keeps the track from starting.
     */
    private boolean playWhenReady;
    /**
     * A seek asked for before the player is prepared, in milliseconds, or -1 for none. onPrepared
     * applies and clears it. Loading a track does not clear it, so a seek stored with no player
     * carries into the next track that gets prepared.
     */
    private int pendingSeek = -1;
    /**
     * -1 until a track is chosen and again after release; otherwise an index into audios.
     */
    private int currentIndex = -1;
    private int playState = -1;
    private int bufferingPercentage;
    private float playSpeed = 1.0f;
    private boolean autoPlayNext = true;
    private ProgressCallback progressCallback;
    private StateCallback stateCallback;
    private PositionCallback positionCallback;

    /**
     * Reports position, duration and buffering, then schedules itself again only while the state
     * is 1, so the loop stops by itself once playback leaves that state.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared && progressCallback != null) {
                progressCallback.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration(), bufferingPercentage);
            }
            if (playState == 1) {
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public BaseAudioPlayer(Context context) {
        // Keeps the application context when there is one, so a player that outlives a screen does
        // not hold that screen's Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setAudioList(List<Audio> list) {
        // Only the list is replaced: the current index and any loaded track stay as they are.
        // currentIndex may then point past the end of the new list, and currentAudio returns null
        // until a track is chosen again.
        audios.clear();
        if (list != null) {
            audios.addAll(list);
        }
    }

    public void setPlaylist(List<Audio> list) {
        setAudioList(list);
    }

    /**
     * Puts the given tracks (a list the caller names by id) in place of the list and plays the first.
     */
    public void addAudio(String id, List<Audio> list) {
        // An empty or null list makes playAt(0) do nothing, so a track loaded before keeps its
        // player and state.
        setAudioList(list);
        playAt(0);
    }

    /**
     * 0 plays the current track only; any other mode goes on to the next track when one ends.
     */
    public void setPlayMode(int mode) {
        // Any non-zero value, negative ones included, turns moving on to the next track on.
        autoPlayNext = mode != 0;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public Audio getAudio(int index) {
        if (index < 0 || index >= audios.size()) {
            return null;
        }
        return audios.get(index);
    }

    public Audio getAudioAt(int index) {
        return getAudio(index);
    }

    public Audio audioAt(int index) {
        return getAudio(index);
    }

    public Audio currentAudio() {
        return getAudio(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Loads the track at index and starts it when it is ready. Listeners hear of the move first.
     */
    public void setPlayIndex(int index) {
        // An index outside the list is ignored, with no state change and no callback.
        if (index < 0 || index >= audios.size()) {
            return;
        }
        int old = currentIndex;
        currentIndex = index;
        // Choosing the current index again reloads that track from the start without telling the
        // listeners. For example, at index 1, setPlayIndex(1) restarts track 1 silently.
        if (old != index) {
            if (positionCallback != null) {
                positionCallback.onPositionChanged(index, old);
            }
            // Loops over a copy, so a listener that registers another during the call does not
            // disturb the loop.
            for (MusicChangeListener l : new ArrayList<>(musicListeners)) {
                l.onMusicChange(index, old);
            }
        }
        // Listeners are told before the load begins, so they see the new index while the old track
        // still has its player.
        load(audios.get(index));
    }

    public void playAt(int index) {
        setPlayIndex(index);
    }

    private void load(Audio audio) {
        // Releases the previous player first, so only one MediaPlayer exists and its late
        // callbacks no longer match mediaPlayer.
        releaseMediaPlayer();
        String url = audio.playUrl();
        // A track with no address is reported as state 4 with no player. currentIndex still points
        // at it, so play() tries the same track again.
        if (url == null) {
            setState(4);
            return;
        }
        playWhenReady = true;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build());
            player.setOnPreparedListener(mp -> onPrepared(mp));
            player.setOnCompletionListener(mp -> onCompletion(mp));
            // An error from a replaced player is ignored. Returning true marks the error handled,
            // so MediaPlayer does not go on to call the completion listener and no move to the
            // next track follows.
            player.setOnErrorListener((mp, what, extra) -> {
                if (mp == mediaPlayer) {
                    releaseMediaPlayer();
                    setState(4);
                }
                return true;
            });
            // The buffering percentage is kept for the next progress report; releaseMediaPlayer
            // resets it to 0.
            player.setOnBufferingUpdateListener((mp, percent) -> bufferingPercentage = percent);
            player.setDataSource(context, Uri.parse(url));
            // If setDataSource throws, this line is skipped and the catch reports state 4 without
            // ever reporting state 3.
            setState(3);
            player.prepareAsync();
        } catch (Exception e) {
            releaseMediaPlayer();
            setState(4);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        // A seek stored while preparing is applied before start. For example, seekTo(30000) during
        // state 3 makes the track begin at 30 s.
        if (pendingSeek >= 0) {
            mp.seekTo(pendingSeek);
            pendingSeek = -1;
        }
        if (playWhenReady) {
            start();
        }
    }

    private void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        handler.removeCallbacks(progressTick);
        // Example with 3 tracks: when track 0 ends, state 5 is reported and track 1 loads. When
        // track 2 ends there is no next track, so state 0 is reported and the index stays at 2.
        if (autoPlayNext && currentIndex + 1 < audios.size()) {
            setState(5);
            setPlayIndex(currentIndex + 1);
        } else {
            setState(0);
        }
    }

    private void start() {
        mediaPlayer.start();
        // The speed is applied on every start, so a speed set while paused or stopped takes effect
        // here.
        applySpeed();
        setState(1);
        // Removing before posting keeps a single progress loop even when start runs again while a
        // tick is pending.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    private void applySpeed() {
        // PlaybackParams need a prepared player; until then the stored playSpeed waits for start.
        if (mediaPlayer == null || !prepared) {
            return;
        }
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playSpeed));
        } catch (Exception ignored) {
            // a player that cannot change its speed plays on at its own
        }
    }

    public void play() {
        // With no player, play loads instead of resuming: the current track again (after stop or a
        // failed load), or track 0 when none was chosen. An empty list does nothing.
        if (mediaPlayer == null) {
            if (currentIndex >= 0 && currentIndex < audios.size()) {
                load(audios.get(currentIndex));
            } else if (!audios.isEmpty()) {
                setPlayIndex(0);
            }
            return;
        }
        // If the player is still preparing, this flag alone makes onPrepared start it.
        playWhenReady = true;
        // A track already playing is not started again, so repeated play calls neither repost the
        // progress loop nor report state 1 again.
        if (prepared && playState != 1) {
            start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (mediaPlayer == null) {
            return;
        }
        // MediaPlayer.pause is called only on a prepared player that is playing. During preparing,
        // the cleared playWhenReady flag is what keeps the track from starting.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        handler.removeCallbacks(progressTick);
        setState(2);
    }

    public void stop() {
        // When there is no player and the state is already 4, nothing happens, so stopping twice
        // reports state 4 only once.
        if (mediaPlayer == null && playState == 4) {
            return;
        }
        releaseMediaPlayer();
        setState(4);
    }

    /**
     * Lets the track go and forgets where the list was, without telling the listeners.
     */
    public void release() {
        releaseMediaPlayer();
        // With the index at -1, a later play() starts again from track 0.
        currentIndex = -1;
        playState = -1;
    }

    public void reset() {
        release();
    }

    public void seekTo(int millis) {
        // With no prepared player, the position is stored and onPrepared applies it.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(millis);
        } else {
            pendingSeek = millis;
        }
    }

    public void setPlaySpeed(float speed) {
        playSpeed = speed;
        // Only a playing track takes the new speed at once; otherwise start applies it. For
        // example, setPlaySpeed(1.5f) while paused takes effect on the next play.
        if (playState == 1) {
            applySpeed();
        }
    }

    public void setSpeed(float speed) {
        setPlaySpeed(speed);
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public float getSpeed() {
        return playSpeed;
    }

    public int getPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    /**
     * true while a track plays.
     */
    public boolean getPlayerState() {
        return isPlaying();
    }

    public void setProgressCallback(ProgressCallback callback) {
        progressCallback = callback;
    }

    public void setTimeListener(ProgressCallback callback) {
        setProgressCallback(callback);
    }

    public void setStateCallback(StateCallback callback) {
        stateCallback = callback;
    }

    public void setStateListener(StateCallback callback) {
        setStateCallback(callback);
    }

    public void setOnStateChanged(StateCallback callback) {
        setStateCallback(callback);
    }

    public void setPositionCallback(PositionCallback callback) {
        positionCallback = callback;
    }

    public void setIndexListener(PositionCallback callback) {
        setPositionCallback(callback);
    }

    public void addStatusListener(PlayerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void registerStatusListener(PlayerStatusListener listener) {
        addStatusListener(listener);
    }

    public void addMusicListener(MusicChangeListener listener) {
        if (!musicListeners.contains(listener)) {
            musicListeners.add(listener);
        }
    }

    public void registerMusicListener(MusicChangeListener listener) {
        addMusicListener(listener);
    }

    private void setState(int state) {
        // Repeated states are not filtered out: the same value set twice reaches every listener
        // twice. The state callback hears first, then the status listeners in the order they
        // registered.
        playState = state;
        if (stateCallback != null) {
            stateCallback.onStateChanged(state);
        }
        for (PlayerStatusListener l : new ArrayList<>(statusListeners)) {
            l.onStatusChange(state);
        }
    }

    private void releaseMediaPlayer() {
        // Stops progress reports first, so the tick never reads a released player.
        handler.removeCallbacks(progressTick);
        MediaPlayer player = mediaPlayer;
        // Cleared before release, so a callback that still arrives from the old player fails the
        // mp == mediaPlayer checks.
        mediaPlayer = null;
        prepared = false;
        bufferingPercentage = 0;
        if (player != null) {
            try {
                player.release();
            } catch (Exception ignored) {
                // already released
            }
        }
    }
}
