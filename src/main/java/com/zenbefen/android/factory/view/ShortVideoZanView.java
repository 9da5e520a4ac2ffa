/*
 * Watches touches as they pass through the view to spot double taps, drawing a fading heart at the
 * tap and calling the listener. dispatchTouchEvent never calls super and always returns false.
 * Neither this view nor its children take the touch, so it goes on to the views below. Two downs
 * count as a double tap when they arrive within 300 ms of event time.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;

import java.util.Map;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.util.Util;

/**
 * Layer over the short video page: a double tap shows a heart where it was tapped and asks the
 * listener to like the video. Touches pass on to the views below, so a single tap still reaches
 * the player.
 */
public class ShortVideoZanView extends RelativeLayout {
    private Map<String, String> module_data;
    /**
     * Milliseconds between two downs, measured on MotionEvent event times.
     */
    private static final long DOUBLE_TAP_TIMEOUT = 300;

    public interface IZanLayoutClickListener {
        void zanActionNext();
    }

    private IZanLayoutClickListener listener;
    private int heartRes;
    /**
     * Event time of the last unpaired down; 0 means none.
     */
    private long lastDownTime;

    public ShortVideoZanView(Context context) {
        super(context);
    }

    public ShortVideoZanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeartView(int resId) {
        heartRes = resId;
    }

    public void setZanLayoutClickListener(IZanLayoutClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = event.getEventTime();
            // Example: downs at 1000 and 1200 pair up (200 ≤ 300) and reset the time to 0. A third
            // down at 1350 then starts a new pair instead of liking again.
            if (lastDownTime != 0 && now - lastDownTime <= DOUBLE_TAP_TIMEOUT) {
                lastDownTime = 0;
                showHeart(event.getX(), event.getY());
                if (listener != null) {
                    listener.zanActionNext();
                }
            } else {
                lastDownTime = now;
            }
        }
        // Returning false leaves the touch unconsumed, so the views below still get it.
        return false;
    }

    private void showHeart(float x, float y) {
        // With no heart image only the heart is skipped; the listener is still called.
        if (heartRes == 0) {
            return;
        }
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(heartRes);
        int size = Util.toDip(80f);
        LayoutParams lp = new LayoutParams(size, size);
        // Centres the heart horizontally on the tap and puts its bottom edge at the tap. A size of
        // 160 and a tap at (300, 500) give margins of 220 and 340.
        lp.leftMargin = (int) x - size / 2;
        lp.topMargin = (int) y - size;
        addView(heart, lp);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(800);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden at once so the heart does not show again at full alpha once the animation
                // releases it.
                heart.setVisibility(View.GONE);
                // Removal is posted to run after this callback returns, rather than changing
                // children during it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        heart.startAnimation(fade);
    }

    /** The module's settings the view is shown under. */
    public void setModule_data(Map<String, String> module_data) {
        this.module_data = module_data;
    }
}
