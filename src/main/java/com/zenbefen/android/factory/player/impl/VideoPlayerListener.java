package com.zenbefen.android.factory.player.impl;

/** What a player reports while it plays (codes as Android's MediaPlayer gives them). */
public interface VideoPlayerListener {
    void prepared();

    void getVideoSize(int width, int height);

    void error(String msg, int arg1, int arg2);

    void info(String msg, int arg1, int arg2);

    void buffered(String msg, int arg1);

    void completed();

    void close();

    void seekCompleted();
}
