/*
 * Teardown notice from a list player.
 */
package com.zenbefen.android.factory.list;

/**
 * Told when a list's player is torn down, before it lets its video go.
 */
public interface OnDestoryListener {
    /**
     * Called before the player itself is destroyed.
     */
    void destory();
}
