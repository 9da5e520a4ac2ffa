// Stand-in for androidx.customview.widget.ViewDragHelper (AndroidX is not served): drags one child of a
// ViewGroup with the finger, asking the callback which child may be captured and where it may go.
package androidx.customview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewDragHelper {

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final ViewGroup parent;
    private final Callback callback;
    private final int touchSlop;
    private View candidate;
    private View captured;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    private ViewDragHelper(ViewGroup parent, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    /**
     * The sensitivity is ignored; the library divides the touch slop by it.
     */
    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent, cb);
    }

    public View getCapturedView() {
        return captured;
    }

    /** The topmost visible child under (x, y), or null. */
    public View findTopChildUnder(int x, int y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    /** True once a captured child has moved past the touch slop: the parent then takes the events. */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (captured == null && candidate != null && pastSlop(ev)) {
                    capture(ev);
                }
                return captured != null;
            default:
                if (captured != null) release();
                candidate = null;
                return false;
        }
    }

    public void processTouchEvent(MotionEvent ev) {
        if (ev == null) return;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (captured == null && candidate != null && pastSlop(ev)) {
                    capture(ev);
                }
                if (captured != null) {
                    drag(ev);
                }
                break;
            default:
                if (captured != null) release();
                candidate = null;
                break;
        }
    }

    private void down(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        View child = findTopChildUnder((int) downX, (int) downY);
        candidate = child != null && callback.tryCaptureView(child, ev.getPointerId(0)) ? child : null;
        captured = null;
    }

    private boolean pastSlop(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // When both ranges are positive, the library compares the combined distance with the slop;
        // here either axis alone must pass it, so a diagonal move captures later.
        boolean h = callback.getViewHorizontalDragRange(candidate) > 0 && dx > touchSlop;
        boolean v = callback.getViewVerticalDragRange(candidate) > 0 && dy > touchSlop;
        return h || v;
    }

    private void capture(MotionEvent ev) {
        captured = candidate;
        lastX = ev.getX();
        lastY = ev.getY();
        callback.onViewCaptured(captured, ev.getPointerId(0));
    }

    private void drag(MotionEvent ev) {
        int dx = (int) (ev.getX() - lastX);
        int dy = (int) (ev.getY() - lastY);
        lastX = ev.getX();
        lastY = ev.getY();
        int oldLeft = captured.getLeft();
        int oldTop = captured.getTop();
        // The library clamps whenever the finger moved on that axis, whatever the drag range; here
        // an axis with no drag range stays put.
        int left = callback.getViewHorizontalDragRange(captured) > 0
                ? callback.clampViewPositionHorizontal(captured, oldLeft + dx, dx) : oldLeft;
        int top = callback.getViewVerticalDragRange(captured) > 0
                ? callback.clampViewPositionVertical(captured, oldTop + dy, dy) : oldTop;
        captured.offsetLeftAndRight(left - oldLeft);
        captured.offsetTopAndBottom(top - oldTop);
        if (left != oldLeft || top != oldTop) {
            callback.onViewPositionChanged(captured, left, top, left - oldLeft, top - oldTop);
        }
    }

    private void release() {
        View released = captured;
        captured = null;
        // The library passes the pointer's tracked velocity; this stub always reports zero, so
        // callbacks that fling by speed never do.
        callback.onViewReleased(released, 0f, 0f);
    }
}
