package com.nornezo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Player abstraction with MediaPlayer-style callbacks; each set...Listener call replaces the
 * earlier listener of that kind.
 */
public interface IMediaPlayer {

    /**
     * Interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    interface OnPreparedListener {
        /**
         * Called when the media file is ready for playback.
         *
         * @param mediaPlayer the MediaPlayer that is ready for playback
         */
        void onPrepared(IMediaPlayer mediaPlayer);
    }

    /**
     * Callback raised when playback reaches the end of the source.
     */
    interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached during playback.
         *
         * @param mediaPlayer the MediaPlayer that reached the end of the file
         */
        void onCompletion(IMediaPlayer mediaPlayer);
    }

    /**
     * Callback giving buffering progress as a percentage.
     */
    interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         *
         * @param mediaPlayer the MediaPlayer the update pertains to
         * @param percent the percentage of the content
         * that has been buffered or played thus far
         */
        void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent);
    }

    /**
     * Callback raised once a seek operation has finished.
     */
    interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mediaPlayer the MediaPlayer that issued the seek operation
         */
        public void onSeekComplete(IMediaPlayer mediaPlayer);
    }

    /**
     * Callback giving the new video width and height.
     */
    interface OnVideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * @param mediaPlayer the MediaPlayer associated with this callback
         * @param width the width of the video
         * @param height the height of the video
         */
        public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int width, int height);
    }

    /**
     * Callback for errors; returning true marks the error as handled.
     */
    interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mediaPlayer the MediaPlayer the error pertains to
         * @param what the type of error that has occurred
         * @param extra an extra code, specific to the error. Typically
         * implementation dependent.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(IMediaPlayer mediaPlayer, int what, int extra);
    }

    /**
     * Callback for info or warnings; returning true marks it as handled.
     */
    interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mediaPlayer the MediaPlayer the info pertains to.
         * @param what the type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         * implementation dependent.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra);
    }


    /**
     * Takes the source as a PlayItem together with a Context rather than as a plain path.
     */
    void setDataSource(Context dataSource, PlayItem playItem) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    /**
     * Preparation is asynchronous; readiness is reported through OnPreparedListener.
     */
    void prepareAsync() throws IOException, IllegalStateException;

    /**
     * Starts or resumes playback.
     */
    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    /**
     * Stops playback.
     */
    void stop() throws IllegalStateException;

    boolean isPlaying();


    void setVolume(float volumeLeft, float volumeRight);

    void setLooping(boolean looping);

    /**
     * Implementations may throw UnsupportedOperationException when speed changes are not
     * available.
     */
    void setPlaySpeed(float playSpeed) throws UnsupportedOperationException, IllegalStateException;

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /**
     * Reset the MediaPlayer to its uninitialized state.
     */
    void reset();

    /**
     * Releases resources associated with this MediaPlayer object.
     */
    void release();

    /**
     * Seeks to specified time position.
     *
     * @param msec the offset in milliseconds from the start to seek to
     */
    void seekTo(long msec) throws IllegalStateException;


    /**
     * Returns the current playback position.
     */
    long getCurrentPosition();

    /**
     * Gets the duration of the media.
     */
    long getDuration();

    /**
     * Returns the width of the video.
     */
    int getVideoWidth();

    /**
     * Returns the height of the video.
     */
    int getVideoHeight();

    /**
     * Keeps the screen on during playback when true.
     */
    void setScreenOnWhilePlaying(boolean isScreenOnWhilePlaying);

    /**
     * Returns an array of track information.
     */
    MediaPlayer.TrackInfo[] getTrackInfo();

    /**
     * Sets the audio stream type used for playback.
     */
    void setAudioStreamType(int streamType);

    /**
     * Returns whether looping is enabled.
     */
    boolean isLooping();

}
