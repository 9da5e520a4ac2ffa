/*
 * Stand-in for daimajia's com.daimajia.numberprogressbar.NumberProgressBar (an AAR, not served): a
 * horizontal bar of progress out of its max, whose number text can be hidden.
 */
package com.daimajia.numberprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class NumberProgressBar extends ProgressBar {
    private ProgressTextVisibility textVisibility = ProgressTextVisibility.Visible;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /**
     * Stored but never read: no number is drawn, unlike the real bar.
     */
    public void setProgressTextVisibility(ProgressTextVisibility visibility) {
        textVisibility = visibility;
        invalidate();
    }
}
