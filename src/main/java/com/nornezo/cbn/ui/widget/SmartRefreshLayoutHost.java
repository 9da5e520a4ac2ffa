/*
 * A SmartRefreshLayout that asks its parent to stop intercepting touches once a finger has moved
 * more vertically than horizontally, so vertical drags reach the refresh layout instead of a
 * scrolling parent.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SmartRefreshLayoutHost extends SmartRefreshLayout {
    public SmartRefreshLayoutHost(Context context) {
        super(context);
    }

    public SmartRefreshLayoutHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Touch point of the latest ACTION_DOWN, used as the origin for each move.
     */
    private int startX, startY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://当手指按下的时候
                startX = (int) ev.getX();
                startY = (int) ev.getY();

                break;
            case MotionEvent.ACTION_MOVE://当手指移动的时候
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                int disX = Math.abs(endX - startX);
                int disY = Math.abs(endY - startY);
                // For example, a press at (100,100) moved to (110,160) gives disX 10 and disY 60,
                // so the parent is told not to intercept; a tie counts as horizontal.
                if (disX < disY) {
                    //竖向滑动，让父布局不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);

    }
}
