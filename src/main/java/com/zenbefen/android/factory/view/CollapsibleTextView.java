/*
 * Toggles a TextView between two lines and unlimited lines on each tap. The current state is kept
 * in mState, and an optional callback is told after each change.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text that shows a few lines (state 1, collapsed) and all of it after a tap (state 2, expanded);
 * each change is told to the callback.
 */
public class CollapsibleTextView extends TextView implements View.OnClickListener {
    public static final int STATE_COLLAPSED = 1;
    public static final int STATE_EXPANDED = 2;
    private static final int COLLAPSED_LINES = 2;

    public interface changeState {
        void changeFlag(View view);
    }

    private int mState = STATE_COLLAPSED;
    private changeState callBack;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both constructors end here, so every instance starts collapsed at two lines.
        setMaxLines(COLLAPSED_LINES);
        // The view is its own click listener, so setting another OnClickListener replaces the
        // toggle.
        setOnClickListener(this);
    }

    public int getmState() {
        return mState;
    }

    public void setChangeStateCallBack(changeState callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        mState = mState == STATE_COLLAPSED ? STATE_EXPANDED : STATE_COLLAPSED;
        setMaxLines(mState == STATE_EXPANDED ? Integer.MAX_VALUE : COLLAPSED_LINES);
        if (callBack != null) {
            // Called after the line limit changes, so the callback sees the new state through
            // getmState.
            callBack.changeFlag(this);
        }
    }
}
