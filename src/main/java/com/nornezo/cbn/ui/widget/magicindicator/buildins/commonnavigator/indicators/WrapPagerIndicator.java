/*
 * Draws a rounded block behind every title, using rectangles from the navigator. The selected one
 * can get a left-to-right gradient; the others use the default colour. The setters only store
 * values and never redraw. Changes show on the next invalidate, which onPageSelected triggers.
 */
package com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住选中标题的圆角底块（可渐变），其余标题下为默认色底块
 */
public class WrapPagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<RectF> positions = new ArrayList<>();
    /**
     * Starts at 0, so the first title is treated as selected until told otherwise.
     */
    private int selected;
    private int defaultColor;
    private float roundRadius;
    private int horizontalPadding;
    private int verticalPadding;
    private int startColor;
    private int endColor;
    /**
     * Turned on by setShaderColors and never turned off.
     */
    private boolean shader;

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    public void setDefaultColor(int color) {
        defaultColor = color;
    }

    public void setRoundRadius(float radius) {
        roundRadius = radius;
    }

    public void setHorizontalPadding(int padding) {
        horizontalPadding = padding;
    }

    public void setVerticalPadding(int padding) {
        verticalPadding = padding;
    }

    public void setShaderColors(int start, int end) {
        startColor = start;
        endColor = end;
        shader = true;
    }

    public void setShaderPos(int start, int end) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < positions.size(); i++) {
            RectF r = positions.get(i);
            // Half of horizontalPadding is cut from each side; the full verticalPadding is cut
            // from top and bottom. Example: title 0..100 by 0..40 with paddings 20 and 8 gives
            // 10..90 by 8..32.
            RectF rect = new RectF(r.left + horizontalPadding / 2f, r.top + verticalPadding, r.right - horizontalPadding / 2f, r.bottom - verticalPadding);
            if (i == selected && shader) {
                // The gradient spans only this block's width and clamps outside it.
                paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
            } else {
                // The shared paint may still hold the previous gradient, so it must be cleared
                // before solid drawing.
                paint.setShader(null);
                paint.setColor(defaultColor);
            }
            canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<RectF> dataList) {
        // The list is kept by reference, not copied. No redraw here, because the navigator calls
        // onPageSelected right after.
        positions = dataList;
    }
}
