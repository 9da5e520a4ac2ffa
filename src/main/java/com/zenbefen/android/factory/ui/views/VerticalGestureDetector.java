/*
 * Watches every touch that passes to the children and reports, when a fling ends, whether it went
 * up, down, left or right to one listener. Each event goes to a gesture detector first and is then
 * dispatched as usual, so the children still get their taps and presses.
 */
package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that tells its listener which way a fling over it went (the larger of the two
 * directions), and lets taps through to its children.
 */
public class VerticalGestureDetector extends FrameLayout {

    public interface OnGesture {
        void up();

        void down();

        void left();

        void right();
    }

    private OnGesture onGesture;
    /**
     * Built once in the constructor. It reads the listener field only when a fling arrives, so
     * setOnGesture can be called at any time.
     */
    private final GestureDetector detector;

    public VerticalGestureDetector(Context context) {
        this(context, null);
    }

    public VerticalGestureDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // With no listener, or no start event (the detector may pass null for it), nothing
                // is reported.
                if (onGesture == null || e1 == null) return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                // The larger displacement picks the axis, and a tie counts as vertical. Screen y
                // grows downward, so dy < 0 means up. For example, dx = -50 and dy = 50 is a tie,
                // so the fling reports down.
                if (Math.abs(dy) >= Math.abs(dx)) {
                    if (dy < 0) onGesture.up();
                    else onGesture.down();
                } else {
                    if (dx < 0) onGesture.left();
                    else onGesture.right();
                }
                return true;
            }
        });
    }

    public void setOnGesture(OnGesture onGesture) {
        this.onGesture = onGesture;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's answer is ignored and only the normal dispatch result is returned, so
        // watching never keeps an event from the children.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
