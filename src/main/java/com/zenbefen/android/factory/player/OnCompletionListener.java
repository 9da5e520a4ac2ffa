/*
 * Called when a video has played to its end.
 */
package com.zenbefen.android.factory.player;

/** Told when the video has played to its end. */
public interface OnCompletionListener {
    void onComplement();
}
