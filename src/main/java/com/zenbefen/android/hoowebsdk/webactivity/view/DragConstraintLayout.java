/*
 * Touch-driven container that moves itself down with the finger and tells a SlideListener about
 * slide progress, close, expand and collapse. onInterceptTouchEvent decides when a downward drag
 * starts, taking the gesture from the child web view only while that page is scrolled to its top.
 * From then on, onTouchEvent moves the layout and decides on release whether to close or snap
 * back. setDragConfig has to enable dragging first; otherwise both touch methods only defer to
 * ConstraintLayout.
 */
package com.zenbefen.android.hoowebsdk.webactivity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbefen.android.hoowebsdk.webview.DefaultWebView;

/**
 * The container of a floating web page: it can be expanded to the full screen and collapsed back, and, when
 * dragging is on, pulled down from the page's top to close it (past the threshold, in dp).
 */
public class DragConstraintLayout extends ConstraintLayout {

    public interface SlideListener {
        void onClose();

        void onExpand();

        void onCollapse();

        void onSlide(float progress);
    }

    private boolean dragEnabled;
    /**
     * In dp; onTouchEvent multiplies it by screen density, so 50 at density 2.0 needs a drag of
     * more than 100 px to close.
     */
    private int dragThreshold = 50;
    private DefaultWebView webView;
    private SlideListener slideListener;
    /**
     * Raw screen Y of the finger at ACTION_DOWN. Raw coordinates stay correct while
     * setTranslationY moves this layout under the finger.
     */
    private float downY;
    private boolean dragging;

    public DragConstraintLayout(Context context) {
        this(context, null);
    }

    public DragConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragConfig(boolean enabled, int threshold) {
        this.dragEnabled = enabled;
        this.dragThreshold = threshold;
    }

    public void setWebView(DefaultWebView webView) {
        this.webView = webView;
    }

    public void setSlideListener(SlideListener listener) {
        this.slideListener = listener;
    }

    /**
     * Only notifies the listener; resizing the layout is left to whoever handles onExpand.
     */
    public void expand() {
        if (slideListener != null) {
            slideListener.onExpand();
        }
    }

    public void collapse() {
        if (slideListener != null) {
            slideListener.onCollapse();
        }
    }

    /**
     * With no web view set, the page counts as being at its top, so dragging can start anywhere.
     */
    private boolean atPageTop() {
        return webView == null || webView.getScrollY() == 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Only a downward move taken past the touch slop while the page is at scroll 0 is
        // intercepted. With a 16 px slop, a 10 px pull or any upward move stays with the web view
        // for scrolling.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && atPageTop()
                && ev.getRawY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled || !dragging) {
            return super.onTouchEvent(ev);
        }
        // Clamped so that moving back above the start point never shifts the layout upward.
        float distance = Math.max(0, ev.getRawY() - downY);
        float thresholdPx = dragThreshold * getResources().getDisplayMetrics().density;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(distance);
                if (slideListener != null) {
                    // Progress is the fraction of the layout's own height, so 300 px on a 1200 px
                    // layout gives 0.25; a height of 0 reports 0 to avoid dividing by zero.
                    slideListener.onSlide(getHeight() == 0 ? 0 : distance / getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a release past the threshold closes, and the translation is then left for
                // the listener. A shorter drag or a cancel snaps the layout back to 0.
                if (distance > thresholdPx && slideListener != null) {
                    slideListener.onClose();
                } else {
                    setTranslationY(0);
                }
                return true;
        }
        // Any other action during a drag is consumed too, so children do not see the rest of the
        // gesture.
        return true;
    }
}
