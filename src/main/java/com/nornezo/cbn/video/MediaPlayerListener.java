/*
 * Callback contract for media player events: prepared, auto completion, info and error codes,
 * buffering percent, seek done, video size and reset.
 */
package com.nornezo.cbn.video;

public interface MediaPlayerListener{
    void onPrepared();
    void onAutoCompletion();
    void onInfo(int action, int code);
    void onError(int what, int msg);
    void onBufferingUpdate(int percent);
    void onSeekComplete();
    void onVideoSizeChanged(int videoWidth, int videoHeight);
    void onReset();
}
