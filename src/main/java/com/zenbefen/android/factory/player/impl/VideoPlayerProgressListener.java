/*
 * One-method callback; each call carries the progress as one int.
 */
package com.zenbefen.android.factory.player.impl;

/** Told how far playing has come, in per mille of the video's length. */
public interface VideoPlayerProgressListener {
    void onProgress(int progress);
}
