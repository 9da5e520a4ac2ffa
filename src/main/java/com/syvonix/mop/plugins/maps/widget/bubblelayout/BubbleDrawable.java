/*
 * Builds its paths once, in the constructor, from the bounds and arrow measures it is given; draw
 * only paints them. With a stroke width above zero, the stroke path covers the whole rect. The
 * fill path is the same shape shrunk by the stroke width on each side and is painted on top,
 * leaving a rim of stroke colour around it. Without a stroke, only the fill path is built and
 * drawn.
 */
package com.syvonix.mop.plugins.maps.widget.bubblelayout;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The bubble BubbleLayout draws behind its children: a rounded body with an arrow on one side,
 * filled with the bubble colour and outlined with the stroke.
 */
class BubbleDrawable extends Drawable {
    /**
     * The full outer bounds, arrow included. The drawable keeps the RectF it was given.
     */
    private final RectF rect;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path strokePath;
    private final Paint strokePaint;
    private final float arrowWidth;
    private final float cornersRadius;
    private final float arrowHeight;
    /**
     * Offset of the arrow's start along its side. It is measured from the body's top for left and
     * right arrows, and from its left edge for top and bottom arrows.
     */
    private final float arrowPosition;
    private final float strokeWidth;

    BubbleDrawable(RectF rect, float arrowWidth, float cornersRadius, float arrowHeight,
                   float arrowPosition, float strokeWidth, int strokeColor, int bubbleColor,
                   ArrowDirection arrowDirection) {
        this.rect = rect;
        this.arrowWidth = arrowWidth;
        this.cornersRadius = cornersRadius;
        this.arrowHeight = arrowHeight;
        this.arrowPosition = arrowPosition;
        this.strokeWidth = strokeWidth;
        paint.setColor(bubbleColor);
        if (strokeWidth > 0) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(strokeColor);
            strokePath = new Path();
            // The fill path is inset by the stroke width and the stroke path not at all; draw
            // layers the two.
            initPath(arrowDirection, path, strokeWidth);
            initPath(arrowDirection, strokePath, 0);
        } else {
            strokePaint = null;
            strokePath = null;
            initPath(arrowDirection, path, 0);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The stroke is painted first and the fill over it, so only the outer rim of the
            // stroke path stays visible.
            canvas.drawPath(strokePath, strokePaint);
        }
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Applies to the fill paint only, so strokePaint keeps its own alpha.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners and the area beside the arrow stay transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Truncated toward zero, so a width of 100.7 gives 100.
        return (int) rect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) rect.height();
    }

    private void initPath(ArrowDirection direction, Path path, float inset) {
        float left = rect.left + inset;
        float top = rect.top + inset;
        float right = rect.right - inset;
        float bottom = rect.bottom - inset;
        // The body gives up room on the arrow's side. For example, a rect 0 to 100 wide with
        // arrowWidth 10 and direction LEFT gives a body from 10 to 100. The CENTER and RIGHT
        // variants shrink the body the same way as their plain side.
        switch (direction) {
            case LEFT:
            case LEFT_CENTER:
                left += arrowWidth;
                break;
            case RIGHT:
            case RIGHT_CENTER:
                right -= arrowWidth;
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                top += arrowHeight;
                break;
            case BOTTOM:
            case BOTTOM_CENTER:
            case BOTTOM_RIGHT:
                bottom -= arrowHeight;
                break;
            default:
                break;
        }
        path.addRoundRect(new RectF(left, top, right, bottom), cornersRadius, cornersRadius, Path.Direction.CW);
        Path arrow = new Path();
        // The arrow's own offset grows by the inset too.
        float pos = arrowPosition + inset;
        // Each triangle has its base on the body's edge and its tip beyond it, by arrowWidth for
        // left and right arrows and by arrowHeight for top and bottom ones, minus the inset. For
        // LEFT with inset 0, arrowWidth 10, arrowHeight 8, arrowPosition 20 and body top 0, the
        // base runs from (10, 20) to (10, 28) and the tip is at (0, 24). CENTER and RIGHT variants
        // use their side's formulas, so their place depends only on arrowPosition.
        switch (direction) {
            case LEFT:
            case LEFT_CENTER:
                arrow.moveTo(left, top + pos);
                arrow.lineTo(left - arrowWidth + inset, top + pos + arrowHeight / 2f);
                arrow.lineTo(left, top + pos + arrowHeight);
                break;
            case RIGHT:
            case RIGHT_CENTER:
                arrow.moveTo(right, top + pos);
                arrow.lineTo(right + arrowWidth - inset, top + pos + arrowHeight / 2f);
                arrow.lineTo(right, top + pos + arrowHeight);
                break;
            case TOP:
            case TOP_CENTER:
            case TOP_RIGHT:
                arrow.moveTo(left + pos, top);
                arrow.lineTo(left + pos + arrowWidth / 2f, top - arrowHeight + inset);
                arrow.lineTo(left + pos + arrowWidth, top);
                break;
            // Every other direction, meaning BOTTOM and its variants, puts the arrow under the
            // body.
            default:
                arrow.moveTo(left + pos, bottom);
                arrow.lineTo(left + pos + arrowWidth / 2f, bottom + arrowHeight - inset);
                arrow.lineTo(left + pos + arrowWidth, bottom);
                break;
        }
        arrow.close();
        // The union merges triangle and body into one outline, so a translucent fill is not
        // painted twice where they meet.
        path.op(arrow, Path.Op.UNION);
    }
}
