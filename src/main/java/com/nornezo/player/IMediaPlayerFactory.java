/*
 * Creates an IMediaPlayer for a Context and an integer player type.
 */
package com.nornezo.player;

import android.content.Context;

public interface IMediaPlayerFactory {

    IMediaPlayer newMediaPlayer(Context context, int type);
}
