/*
 * Declares what the Weex video component implements: the status codes sent in playStatus events,
 * the prop setters that take string values, and the methods script calls.
 */
package com.zenbefen.android.factory.extension.component;

import com.taobao.weex.bridge.JSCallback;

interface IHGUniVideoPlayer {

    /**
     * Codes run from -2 (error) up to 2 (finished); HGUniVideoPlayer puts one under detail.status
     * in each playStatus event.
     */
    public final  int STATUS_FINISH = 2;
    public final  int STATUS_PLAYING = 1;
    public final  int STATUS_PAUSE = 0;
    public final  int STATUS_LOADING = -1;
    public final  int STATUS_ERROR = -2;

    void autoPlay(String auto);

    void isHideControlBar(String isHideControlBar);

    void setRadius(String radius);

    void isVerticalVideo(String isVerticalVideo);

    void isLive(String isLiveVideo);

    void smallPlayer(String issmall);

    void forceFullScreen(String force);

    void url(String url);

    void videoScreenState(JSCallback callback);

    void videoSeekState(JSCallback callback);

    void playFinish(JSCallback callback);

    void playUrl(String params, JSCallback callback);

    void seekTo(long timems);

    void getCurrentPosition(JSCallback callback);

    void replay();

    void pause();

    void resume();

    void hideControlBar();

    void showLastFrame();

    void videoDestory();

    void goFullScreen();

    void outFullScreen();
}
