/*
 * Drops clicks that come too soon after the last accepted one, per listener instance.
 */
package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * A click listener that lets one click through per {@link #MIN_CLICK_DELAY_TIME} ms, so a double tap
 * does not open a screen twice.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 800;
    /**
     * A value of 0 means no click has been accepted yet, so the first click always passes.
     */
    private long lastClickTime = 0;
    private Object object;

    /** Keeps a value for the click, such as the list item the listener is for. */
    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        // With the last accepted click at t, a click at t+500 ms is dropped and one at t+800 ms
        // passes. Dropped clicks do not reset the timer.
        if (lastClickTime == 0 || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onClickEffective(v);
        }
    }
}
