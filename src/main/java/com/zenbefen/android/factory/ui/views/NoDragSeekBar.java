/*
 * Puts SeekBar's touch handling behind a flag set by setDragEnable; progress set from code works
 * either way.
 */
package com.zenbefen.android.factory.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that shows progress and takes the user's drags only while dragging is enabled.
 */
public class NoDragSeekBar extends SeekBar {
    private boolean dragEnable = true;

    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super drops the whole touch, taps as well as drags. The
        // thumb does not move, and listeners get no start or stop tracking calls.
        if (!dragEnable) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
