/*
 * Maps a PlayItem to a possibly different PlayItem, given a Context.
 */
package com.nornezo.player;

import android.content.Context;

public interface IPlayItemTransform {

    PlayItem urlTransform(Context context, PlayItem playItem);
}
