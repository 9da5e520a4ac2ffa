/*
 * Sees each touch in dispatchTouchEvent, before the pager's own gesture handling. It tells one
 * optional listener when a gesture starts and ends, then dispatches normally.
 */
package com.zenbefen.android.factory.ui.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of slides that tells its listener when a finger goes down on it and comes up again, so
 * the slide show can pause while it is touched.
 */
public class SlideViewPager extends ViewPager {
    public interface OnDispatchTouchEventListener {
        void onTouchDown();

        void onTouchUp();
    }

    private OnDispatchTouchEventListener listener;

    public SlideViewPager(Context context) {
        super(context);
    }

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            int action = ev.getActionMasked();
            // Only masked actions are compared. A second finger's down is not ACTION_DOWN, so one
            // gesture gives one onTouchDown. A cancel also counts as the end, so a gesture taken
            // over by a parent still ends in onTouchUp.
            if (action == MotionEvent.ACTION_DOWN) listener.onTouchDown();
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) listener.onTouchUp();
        }
        // Reporting never consumes the event, so paging and the children's touches behave as in a
        // plain ViewPager.
        return super.dispatchTouchEvent(ev);
    }
}
