/*
 * Spins the whole label with an endless rotation that starts each time the view is attached to a
 * window and stops on destroyView.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * A loading label whose top drawable turns while it is shown; destroyView stops it.
 */
public class LoadingView extends TextView {
    private final RotateAnimation rotate;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pivot sits at half the view's width and height, so the view turns about its centre.
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn takes 1000 ms and repeats without end.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation(rotate);
    }

    public void destroyView() {
        clearAnimation();
        // clearAnimation detaches the animation from the view, and cancel ends the animation
        // object itself.
        rotate.cancel();
    }
}
