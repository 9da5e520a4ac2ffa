/*
 * Adapts the platform MediaPlayer to AbstractMediaPlayer. Most calls forward directly, and one
 * inner listener object receives every MediaPlayer event and re-reports it through the base
 * class's notify methods. The lock and released flag tie release to setDisplay, so a display is
 * not attached after release has run. reset and release both re-register the listener, and
 * state-sensitive getters return 0 or false instead of throwing IllegalStateException.
 */
package com.nornezo.player.systemplayer;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.nornezo.player.AbstractMediaPlayer;
import com.nornezo.player.PlayItem;

import java.io.IOException;
import java.lang.ref.WeakReference;

import com.nornezo.log.WLog;

public class SystemPlayer extends AbstractMediaPlayer {

    public final MediaPlayer mediaPlayer;
    public final AndroidMediaPlayerListenerHolder listenerHolder;

    /**
     * Taken by the constructor, release and setDisplay to order the native release against display
     * attachment.
     */
    public final Object lock = new Object();
    /**
     * Set under lock together with the native release, and nothing sets it back to false.
     */
    public boolean released;

    public SystemPlayer(Context context) {
        synchronized (lock) {
            mediaPlayer = new MediaPlayer();
        }
        // Music stream by default, and setAudioStreamType can replace it.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The holder must exist before attachListeners, which hands it to all seven listener
        // setters.
        listenerHolder = new AndroidMediaPlayerListenerHolder(this);
        attachListeners();
        WLog.d("wasu", "==========using SystemPlayer==========");
    }

    /**
     * Registers the single holder for all seven MediaPlayer event kinds, and calling it again
     * simply replaces each listener with the same holder.
     */
    public final void attachListeners() {
        mediaPlayer.setOnPreparedListener(listenerHolder);// 准备播放 on
        mediaPlayer.setOnBufferingUpdateListener(listenerHolder);// 网络流加载 on
        mediaPlayer.setOnCompletionListener(listenerHolder);// 视频播放结束 on
        mediaPlayer.setOnSeekCompleteListener(listenerHolder);// seek完成 on
        mediaPlayer.setOnVideoSizeChangedListener(listenerHolder);// 视频宽高变化 on
        mediaPlayer.setOnErrorListener(listenerHolder);// 错误事件 on
        mediaPlayer.setOnInfoListener(listenerHolder);// 信息事件 on
    }

    @Override
    public void release() {
        // The flag and the native release change together under lock, so a concurrent setDisplay
        // either finishes first or sees released and skips.
        synchronized (lock) {
            released = true;
            mediaPlayer.release();
        }
        // After resetListeners, the holder is registered again so MediaPlayer callbacks keep
        // reaching it.
        resetListeners();
        attachListeners();
    }

    @Override
    public void reset() {
        // MediaPlayer.reset can throw IllegalStateException, which is swallowed so the listeners
        // below are still re-attached.
        try {
            mediaPlayer.reset();
        } catch (IllegalStateException ignore) {
        }
        resetListeners();
        attachListeners();
    }

    @Override
    public void setDataSource(Context context, @NonNull PlayItem item) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Uri uri = Uri.parse(item.mPlayUrl);
        String scheme = uri.getScheme();
        if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
            mediaPlayer.setDataSource(uri.getPath());
        } else {
            mediaPlayer.setDataSource(item.mPlayUrl);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Reads released under the same lock release uses, so the holder is never handed to a
        // player already released.
        synchronized (lock) {
            if (!released) {
                mediaPlayer.setDisplay(holder);
            }
        }
    }

    @TargetApi(14)
    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void setAudioStreamType(int type) {
        mediaPlayer.setAudioStreamType(type);
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * <p>Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning.
     *
     * @throws IllegalStateException if it is called in an invalid state
     */
    @Override
    public void start() throws IllegalStateException {
        mediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mediaPlayer.pause();
    }

    @Override
    public void setPlaySpeed(float speed) throws UnsupportedOperationException, IllegalStateException {
        // PlaybackParams needs API 23, so on older devices this call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// API (= API_23)
            try {
                // Setting params with a nonzero speed makes MediaPlayer start playing, so the
                // not-playing branch pauses again. For example, speed 1.5 while paused keeps the
                // new speed but stays paused.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                } else {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                    mediaPlayer.pause();
                }
            } catch (IllegalArgumentException e) {
                throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public long getCurrentPosition() {
        // Milliseconds widened from int, or 0 when the player is in a state that rejects the
        // query.
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer.isLooping();
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void seekTo(long time) throws IllegalStateException {
        // The long is narrowed to int milliseconds, so values above Integer.MAX_VALUE wrap around
        // in the cast.
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public MediaPlayer.TrackInfo[] getTrackInfo() {
        return mediaPlayer.getTrackInfo();
    }

    /**
     * Non-static, so each callback calls the enclosing player's notify methods directly. Every
     * method first reads the weak reference and drops the event when it is empty.
     */
    public class AndroidMediaPlayerListenerHolder implements
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {

        public final WeakReference<SystemPlayer> mWeakMediaPlayer;

        public AndroidMediaPlayerListenerHolder(SystemPlayer mp) {
            mWeakMediaPlayer = new WeakReference<>(mp);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            notifyOnPrepared();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            notifyOnCompletion();
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return;
            }
            // The last two arguments are always 1, whatever size the platform reports.
            notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                // Returning false tells MediaPlayer the error was not handled, which makes it call
                // onCompletion next.
                return false;
            }
            // The base class's answer decides whether MediaPlayer also fires onCompletion after
            // this error.
            return notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            SystemPlayer player = mWeakMediaPlayer.get();
            if (player == null) {
                return false;
            }
            // The result of notifyOnInfo goes back to MediaPlayer as its handled flag.
            return notifyOnInfo(what, extra);
        }
    }
}
