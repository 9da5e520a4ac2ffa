/*
 * Every callback of IVideoPlayAllStatusCallBack is empty here, so a subclass overrides only the
 * states it needs; VideoPlayerBase calls whichever of them it reaches.
 */
package com.zenbefen.android.factory.player;

/**
 * An IVideoPlayAllStatusCallBack that does nothing, for listeners that hear only some states.
 */
public class VideoPlayAllStatusImpl implements IVideoPlayAllStatusCallBack {
    @Override
    public void fullScreen() {
    }

    @Override
    public void playerPrepared() {
    }

    @Override
    public void back() {
    }

    @Override
    public void loading() {
    }

    /**
     * VideoPlayerBase passes MediaPlayer's "what" as the code and its "extra" as the message text.
     */
    @Override
    public void error(int errorCode, String erromsg) {
    }

    @Override
    public void playerPaused() {
    }

    @Override
    public void playerResumed() {
    }

    @Override
    public void playComplete() {
    }

    @Override
    public void smallplayerclick() {
    }
}
