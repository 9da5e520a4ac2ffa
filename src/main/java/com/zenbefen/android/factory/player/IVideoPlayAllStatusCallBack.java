/*
 * Callbacks a player makes: VideoPlayerBase calls loading, prepared, paused, resumed, complete and
 * error; the rest are control taps.
 */
package com.zenbefen.android.factory.player;

/**
 * Hears a player's states and the taps on its controls.
 */
public interface IVideoPlayAllStatusCallBack {
    void fullScreen();

    void playerPrepared();

    void back();

    void loading();

    void error(int errorCode, String erromsg);

    void playerPaused();

    void playerResumed();

    void playComplete();

    void smallplayerclick();
}
