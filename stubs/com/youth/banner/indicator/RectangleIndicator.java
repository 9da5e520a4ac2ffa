// Stand-in for the youth Banner library's com.youth.banner.indicator.RectangleIndicator (not served).
package com.youth.banner.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing; the library's draws page rectangles.
 */
public class RectangleIndicator extends View {
    public RectangleIndicator(Context context) {
        super(context);
    }

    public RectangleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
