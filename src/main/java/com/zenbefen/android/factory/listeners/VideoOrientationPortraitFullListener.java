/*
 * Callback for vertical full-screen changes.
 */
package com.zenbefen.android.factory.listeners;

/**
 * Told when a player enters (true) or leaves (false) its vertical full screen.
 */
public interface VideoOrientationPortraitFullListener {
    /**
     * True means the player entered vertical full screen.
     */
    void verticalFull(boolean isVerticalFull);
}
