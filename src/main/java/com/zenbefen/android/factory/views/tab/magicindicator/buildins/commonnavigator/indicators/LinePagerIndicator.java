/*
 * Draws one rounded rectangle whose place is recomputed on each pager callback.
 * onPositionDataProvide stores the title rectangles, and onPageScrolled picks the current and next
 * title from them. It works out each title's line edges by mode and blends the two sets of edges
 * by the scroll offset through two interpolators, one per edge. It then sets the vertical band
 * from the view's height and invalidates, so onDraw only paints the stored rectangle. Nothing is
 * drawn in a useful place until positions have been provided and a scroll or selection has
 * arrived.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A line under the selected title: as wide as the title (MODE_MATCH_EDGE), as its text
 * (MODE_WRAP_CONTENT) or of a set width centred under it (MODE_EXACTLY); it slides along as the
 * pager scrolls.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /**
     * The only values setMode accepts; any other value throws.
     */
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode;
    /**
     * The start interpolator drives the left edge and the end one the right edge, so different
     * curves move the edges at different rates and the line's width changes mid-scroll.
     */
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    /**
     * Distance from the view's bottom to the line's bottom.
     */
    private float mYOffset;
    private float mLineHeight;
    /**
     * Inset from each side of the title rectangle in the two modes other than MODE_EXACTLY, which
     * ignores it.
     */
    private float mXOffset;
    /**
     * Read only in MODE_EXACTLY, where it fixes the line's length.
     */
    private float mLineWidth;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Title rectangles in title order, replaced by onPositionDataProvide; while empty or null,
     * onPageScrolled returns at once.
     */
    private List<RectF> mPositionDataList = new ArrayList<>();
    private List<Integer> mColors;
    /**
     * Reused on every scroll and drawn as it stands by onDraw.
     */
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // Defaults are 3dp tall and 10dp wide in pixels: density 2 gives 6px by 20px.
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before any scroll the rectangle is all zeros, so nothing visible is painted.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    /**
     * In MODE_EXACTLY the line is centred on the title: a title from 100 to 200 with a line width
     * of 40 gives 100 + (100 - 40) / 2 = 130. The other modes use the title's left plus mXOffset.
     */
    private float left(RectF r) {
        if (mMode == MODE_EXACTLY) {
            return r.left + (r.width() - mLineWidth) / 2;
        }
        return r.left + mXOffset;
    }

    /**
     * Same example: 100 + (100 + 40) / 2 = 170, so the line spans 130 to 170.
     */
    private float right(RectF r) {
        if (mMode == MODE_EXACTLY) {
            return r.left + (r.width() + mLineWidth) / 2;
        }
        return r.right - mXOffset;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        // The colour follows the current position and wraps round the list: three colours at
        // position 4 give colour 1. It switches per position rather than blending during the
        // scroll.
        if (mColors != null && mColors.size() > 0) {
            mPaint.setColor(mColors.get(Math.abs(position) % mColors.size()));
        }
        // Both indexes are clamped into the list, so at the last title current and next are the
        // same rectangle and the line stays put whatever the offset.
        RectF current = mPositionDataList.get(Math.min(Math.max(position, 0), mPositionDataList.size() - 1));
        RectF next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), mPositionDataList.size() - 1));
        float leftX = left(current);
        float nextLeftX = left(next);
        float rightX = right(current);
        float nextRightX = right(next);
        // Each edge moves from the current title's edge toward the next one's by its interpolated
        // fraction: linear, edges 130 and 330, offset 0.25 gives 130 + 200 × 0.25 = 180.
        mLineRect.left = leftX + (nextLeftX - leftX) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = rightX + (nextRightX - rightX) * mEndInterpolator.getInterpolation(positionOffset);
        // Measured up from the bottom: height 100, line height 6 and yOffset 4 give top 90 and
        // bottom 96.
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selection snaps the line onto the title with zero offset, reusing the scroll path so the
        // colour is updated too.
        onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<RectF> dataList) {
        // Keeps the caller's list object, not a copy; a null list is allowed and only makes
        // onPageScrolled return early.
        mPositionDataList = dataList;
    }

    public float getYOffset() {
        return mYOffset;
    }

    /**
     * Geometry setters neither recompute nor redraw; a new value shows at the next onPageScrolled
     * or onPageSelected.
     */
    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Rejects unknown modes at once, so left and right only ever see the three known values.
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    /**
     * Returns the live paint, so changes to it apply at the next draw.
     */
    public Paint getPaint() {
        return mPaint;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * The varargs array is wrapped as a fixed-size list; the first colour is applied at once so
     * the line has a colour before any scroll.
     */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        if (!mColors.isEmpty()) {
            mPaint.setColor(mColors.get(0));
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear, so onPageScrolled always has an interpolator to call.
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
