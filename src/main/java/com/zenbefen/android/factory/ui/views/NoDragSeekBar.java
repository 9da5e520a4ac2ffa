package com.zenbefen.android.factory.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A progress bar that shows where playing is; it can be dragged only when allowed (setCanDrag),
 * otherwise touches leave the progress as the player sets it.
 */
public class NoDragSeekBar extends SeekBar {
    private boolean canDrag = true;

    public NoDragSeekBar(Context context) {
        super(context);
    }

    public NoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canDrag && super.onTouchEvent(event);
    }
}
