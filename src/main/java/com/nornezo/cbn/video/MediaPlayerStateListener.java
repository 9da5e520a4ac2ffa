/*
 * Single callback contract that passes an int video state to implementers.
 */
package com.nornezo.cbn.video;

public interface MediaPlayerStateListener{
    /**
     * 视频状态
     */
    void onState(int state);
}
