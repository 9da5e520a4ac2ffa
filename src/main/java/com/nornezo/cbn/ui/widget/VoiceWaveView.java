/*
 * Draws a row of rounded vertical bars, one per value added with addBody, each as tall as that
 * percentage of the view height. While running, a self-reposting runnable bumps a shared offset
 * every frame and redraws, so each slot shows the next body in turn and the pattern appears to
 * move left. stop and detaching from the window both remove the pending runnable, so no frame runs
 * after the view is gone.
 */
package com.nornezo.cbn.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.nornezo.cshd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频波形：每个 body 为一根竖条，高度为视图高度的百分比；start 后竖条逐帧向左移动，stop 停在当前位置。
 */
public class VoiceWaveView extends View {

    /**
     * Milliseconds between frames, used both for the first post in start and for each repost.
     */
    private static final long FRAME_DELAY = 100;

    /**
     * Percent heights, for example 50 draws a bar half the view's height. onDraw reads them in a
     * rotation set by offset.
     */
    private final List<Integer> bodies = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int offset;
    private boolean running;

    /**
     * Checks running before doing anything, so a frame that was already dequeued when stop ran
     * does nothing and does not repost.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            offset++;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(context.getResources().getColor(R.color.lib_ui_white));
    }

    public void addBody(int body) {
        bodies.add(body);
        invalidate();
    }

    public void start() {
        // Returning here prevents a second call from posting a second chain of frames, which would
        // double the speed.
        if (running) {
            return;
        }
        running = true;
        postDelayed(frame, FRAME_DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the view leaves the window, so the posted runnable does not keep the view
        // alive or invalidate a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = bodies.size();
        // Nothing is drawn without data or before layout has given a width, which also keeps the
        // divisions below from dividing by zero.
        if (count == 0 || getWidth() == 0) {
            return;
        }
        // Each slot is width / count wide, and the bar fills its left half. Example: width 200
        // with 4 bodies gives step 50, bars 25 wide and corner radius 12.5.
        float step = (float) getWidth() / count;
        float barWidth = step / 2;
        for (int i = 0; i < count; i++) {
            // Example: count 4 and offset 5 make slot 0 show body (0 + 5) % 4 = 1, so the values
            // rotate one slot per frame.
            float height = getHeight() * bodies.get((i + offset) % count) / 100f;
            float top = (getHeight() - height) / 2;
            rect.set(i * step, top, i * step + barWidth, top + height);
            canvas.drawRoundRect(rect, barWidth / 2, barWidth / 2, paint);
        }
    }
}
