/*
 * Callbacks that report state changes, start, preparation, progress, completion, errors and info,
 * each passing the IPlayerView involved. Unlike IMediaPlayer's error callback, onError carries a
 * String what.
 */
package com.nornezo.player;

/**
 * 播放过程中的控件状态监听
 */
public interface IMediaPlayerListener {


    //播放状态变化
    void onStatusChanged(IPlayerView playerView, int status);
    void onStart(IPlayerView playerView);
    /**
     * 播放器准备完成
     */
    void onPrepared(IPlayerView playerView);
    //播放进度通知
    void onProgress(IPlayerView playerView, int progress, int allProgress, int bufProgress);
    //播放完成
    void onCompleted(IPlayerView playerView);
    //播放	异常了
    void onError(IPlayerView playerView, String what, int extra);

    void onInfo(IPlayerView playerView , int what , int extra);

}
