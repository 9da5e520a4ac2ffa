/*
 * Replacement span that draws a drawable centred vertically on its line. getSize reports the
 * drawable's width and reshapes the line's font metrics around the drawable's height, and draw
 * shifts the canvas so the drawable sits midway between the line's top and bottom. The drawable's
 * bounds must be set before use, because both methods read only getBounds().
 */
package com.nornezo.cbn.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ClickableSpan;
import android.text.style.ReplacementSpan;
import android.view.View;

/**
 * 与文字垂直居中的图片 span，可点击（子类实现 onClick）
 */
public abstract class VerticalImageSpan extends ReplacementSpan {
    private final Drawable drawable;

    public VerticalImageSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    public abstract void onClick(View widget);

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.bottom - pfm.top;
            int drHeight = rect.bottom - rect.top;
            // Example: drawable height 40 and font height 20 give top = 20 - 5 = 15 and bottom =
            // 20 + 5 = 25. The ascent then becomes -25 and the descent 15, so the line is 40 tall
            // around the baseline.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is bounds.right, which equals the drawable's width only when its left bound is
        // 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Example: line top 0, line bottom 60 and drawable bottom 40 give (60 - 40) / 2 + 0 = 10,
        // so the drawable is drawn from y = 10 to y = 50.
        int transY = ((bottom - top) - drawable.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
