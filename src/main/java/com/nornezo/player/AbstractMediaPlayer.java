package com.nornezo.player;

/**
 * Holds one listener per event type and gives subclasses final notify methods to raise them;
 * setting a listener replaces the previous one.
 */
public abstract class AbstractMediaPlayer implements IMediaPlayer {

    public OnPreparedListener preparedListener;
    public OnBufferingUpdateListener bufferingUpdateListener;
    public OnCompletionListener completionListener;
    public OnSeekCompleteListener seekCompleteListener;
    public OnVideoSizeChangedListener videoSizeChangedListener;
    public OnErrorListener errorListener;
    public OnInfoListener infoListener;

    /**
     * To de-register the callback listeners
     */
    public void resetListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    /**
     * Should be called by subclasses to notify a buffering update has occurred.
     */
    public final void notifyOnBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Should be called by subclasses to notify the size of the video is changed.
     */
    public final void notifyOnVideoSizeChanged( int width, int height, int sarNum, int sarDen) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    /**
     * Should be called by subclasses to notify the movie completion.
     */
    public final void notifyOnCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    /**
     * Should be called by subclasses to notify if any error has occurred.
     * @return true if the error is handled.
     */
    public final boolean notifyOnError(int what, int extra) {
        // With no listener set the error counts as unhandled and false is returned.
        return errorListener != null && errorListener.onError(this, what, extra);
    }

    /**
     * Should be called by subclasses to notify information.
     * @return true if the info is handled.
     */
    public final boolean notifyOnInfo(int what, int extra) {
        // With no listener set the info counts as unhandled and false is returned.
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    /**
     * Should be called by subclasses to notify that the media is prepared to play.
     */
    public final void notifyOnPrepared() {
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    /**
     * Should be called by subclasses to notify the seek-complete event.
     */
    public final void notifyOnSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setPlaySpeed(float vFast) throws UnsupportedOperationException, IllegalStateException {
        throw new UnsupportedOperationException();
    }

}
