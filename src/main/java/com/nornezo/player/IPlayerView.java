/*
 * View-level player control: play, pause, seek and stop, choosing the player type and listener,
 * reading position, duration and video size, and issuing property reads or numbered commands.
 * Positions here are int, unlike the long values in IMediaPlayer.
 */
package com.nornezo.player;

import android.view.View;

public interface IPlayerView{

    void seekTo(int pos);

    void pause();

    void start();

    void setVideoPath(PlayItem playItem);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    View getDisplayView();

    void setPlayerListener(IMediaPlayerListener listener);

    void setPlayerType(int type);

    void stopPlayback();

    /**
     * 设置画面缩放类型
     * @param percent 缩放类型
     */
    void setScaleType(int percent);

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(float leftVolume,float rightVolume);

    void setPlaySpeed(Float speed );

    <T> Object getProperty(String propertyId);

    int execCommand(int command,Object... param) throws Exception;

}
