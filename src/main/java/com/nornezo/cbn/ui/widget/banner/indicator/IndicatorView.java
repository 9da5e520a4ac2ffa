/*
 * Indicator that draws one dot per page, with the current page's dot in the selected colour.
 * onPageChanged stores the count and index and triggers a redraw. Measurement sizes the view from
 * the page count, so a new count also needs a new layout pass to change the width.
 */
package com.nornezo.cbn.ui.widget.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 圆点指示器：当前页用选中色，其余用默认色
 */
public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int style;
    private int color = 0x88FFFFFF;
    /**
     * The selected colour is used for the current index and the other colour for every other dot.
     */
    private int selectorColor = 0xFFFFFFFF;
    private int count;
    private int current;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectorColor = color;
        return this;
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        // A count of 0 draws nothing and measures to zero width.
        this.count = count;
        this.current = currentPosition;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Each dot gets 12 dp of width and the view is 10 dp tall. For example, 5 pages at density
        // 2 ask for 120 x 20 px, and resolveSize may reduce that to fit the parent's limits.
        setMeasuredDimension(resolveSize((int) (count * 12 * d), widthMeasureSpec), resolveSize((int) (10 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectorColor : color);
            // Dot centres sit 6 dp into each 12 dp cell with a 3 dp radius. At density 2 the
            // centres are at 12, 36, 60 px and so on, each with a 6 px radius.
            canvas.drawCircle(6 * d + i * 12 * d, getHeight() / 2f, 3 * d, paint);
        }
    }
}
