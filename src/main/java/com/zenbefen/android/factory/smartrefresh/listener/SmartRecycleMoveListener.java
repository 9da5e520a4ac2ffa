/*
 * One-method callback interface that receives a single int offset on each call.
 */
package com.zenbefen.android.factory.smartrefresh.listener;

/**
 * Told how far a SmartRecyclerViewLayout's list is pulled down (the refresh header's offset), so
 * that a view floating over the list can move with it.
 */
public interface SmartRecycleMoveListener {
    void onHeaderMoving(int offset);
}
