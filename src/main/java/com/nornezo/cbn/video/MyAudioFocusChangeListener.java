/*
 * Callback contract that passes an int mask to implementers on an audio focus change.
 */
package com.nornezo.cbn.video;

public interface MyAudioFocusChangeListener {
    void onAudioFocusChange(int mask);
}
