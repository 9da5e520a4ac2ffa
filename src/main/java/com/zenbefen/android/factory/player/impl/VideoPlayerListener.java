/*
 * Lifecycle callbacks of a player: prepared, video size, errors and info with MediaPlayer's
 * what/extra codes, buffering percent, completion, closing, and seek completion.
 */
package com.zenbefen.android.factory.player.impl;

/** What a player reports while it plays (codes as Android's MediaPlayer gives them). */
public interface VideoPlayerListener {
    void prepared();

    void getVideoSize(int width, int height);

    void error(String msg, int what, int extra);

    void info(String msg, int what, int extra);

    void buffered(String msg, int percent);

    void completed();

    void close();

    void seekCompleted();
}
