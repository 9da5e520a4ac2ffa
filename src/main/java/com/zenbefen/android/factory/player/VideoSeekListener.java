/*
 * One-method callback that receives the finished seek's position as a string.
 */
package com.zenbefen.android.factory.player;

/**
 * Told where (milliseconds) a seek in the video ended.
 */
public interface VideoSeekListener {
    void onSeekFinish(String position);
}
