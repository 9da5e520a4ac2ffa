// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material, not served): keeps
// the sheet's state and peek height and tells its callback of each state change; it does not animate.
// It lays the sheet out at the bottom of its coordinator: the peek height shows while collapsed, all
// of it (up to the coordinator's height) while expanded, none while hidden.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    public static final int PEEK_HEIGHT_AUTO = -1;

    private int state = STATE_COLLAPSED;
    private int peekHeight = PEEK_HEIGHT_AUTO;
    private boolean hideable;
    private V view;
    private BottomSheetCallback callback;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("behavior_peekHeight".equals(name)) {
                    String value = attrs.getAttributeValue(i);
                    float density = context.getResources().getDisplayMetrics().density;
                    // Only literal dip, dp and px strings are parsed. The real behavior reads
                    // styled attributes, so a dimension resource leaves PEEK_HEIGHT_AUTO here.
                    if (value != null && value.endsWith("dip")) {
                        peekHeight = (int) (Float.parseFloat(value.substring(0, value.length() - 3)) * density);
                    } else if (value != null && value.endsWith("dp")) {
                        peekHeight = (int) (Float.parseFloat(value.substring(0, value.length() - 2)) * density);
                    } else if (value != null && value.endsWith("px")) {
                        peekHeight = (int) Float.parseFloat(value.substring(0, value.length() - 2));
                    }
                } else if ("behavior_hideable".equals(name)) {
                    hideable = Boolean.parseBoolean(attrs.getAttributeValue(i));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        BottomSheetBehavior<V> sheet = (BottomSheetBehavior<V>) behavior;
        sheet.view = view;
        return sheet;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        view = child;
        int parentHeight = parent.getHeight();
        int height = child.getMeasuredHeight();
        int peek = peekHeight == PEEK_HEIGHT_AUTO
                ? Math.max((int) (64 * parent.getResources().getDisplayMetrics().density), parentHeight - parent.getWidth() * 9 / 16)
                : peekHeight;
        int expanded = Math.max(0, parentHeight - height);
        int top;
        switch (state) {
            case STATE_EXPANDED:
                top = expanded;
                break;
            case STATE_HALF_EXPANDED:
                top = Math.max(expanded, parentHeight / 2);
                break;
            case STATE_HIDDEN:
                top = parentHeight;
                break;
            default:
                top = Math.max(expanded, parentHeight - peek);
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft() + params.leftMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + height);
        return true;
    }

    public int getState() {
        return state;
    }

    /**
     * Jumps to the new state with no settling and reports a single fixed onSlide offset. The real
     * behavior rejects STATE_DRAGGING and STATE_SETTLING, which this stub accepts.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        if (state == STATE_HIDDEN && !hideable) {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        this.state = state;
        if (view != null) {
            view.requestLayout();
        }
        if (callback != null && view != null) {
            callback.onSlide(view, state == STATE_EXPANDED ? 1f : state == STATE_HIDDEN ? -1f : 0f);
            callback.onStateChanged(view, state);
        }
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    /**
     * Only stored, unlike the real behavior, which re-lays the sheet out. Here the change shows at
     * the next layout.
     */
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    @Deprecated
    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the single callback, whereas the real behavior keeps a list and notifies each one.
     */
    public void addBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }
}
