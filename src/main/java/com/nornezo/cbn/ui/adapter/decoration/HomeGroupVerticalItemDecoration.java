/*
 * Puts a coloured band mSpacing pixels tall below list items, reserving the space in
 * getItemOffsets and filling it in onDraw. Both methods skip adapter position 0 unless isFirstItem
 * is set. The optional left and right insets shorten the painted band without changing the
 * reserved space.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeGroupVerticalItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;

    /**
     * Fill paint for the band; only its colour is set.
     */
    private Paint mDividerPaint;

    private int mPaddingLeftWidth = 0;
    private int mPaddingRightWidth = 0;

    /**
     * When true, the item at position 0 also gets the band.
     */
    private boolean isFirstItem = false;

    public HomeGroupVerticalItemDecoration(int spacing, @ColorInt int color) {
        mSpacing = spacing;
        initPaint(color);
    }

    public HomeGroupVerticalItemDecoration(int spacing, @ColorInt int color, int paddingLeftWidth, int paddingRightWidth) {
        mSpacing = spacing;
        initPaint(color);
        this.mPaddingLeftWidth = paddingLeftWidth;
        this.mPaddingRightWidth = paddingRightWidth;
    }

    public HomeGroupVerticalItemDecoration(int spacing, @ColorInt int color, int paddingLeftWidth, int paddingRightWidth, boolean isFirstItem) {
        mSpacing = spacing;
        initPaint(color);
        this.mPaddingLeftWidth = paddingLeftWidth;
        this.mPaddingRightWidth = paddingRightWidth;
        this.isFirstItem = isFirstItem;
    }

    private void initPaint(@ColorInt int color) {
        mDividerPaint = new Paint();
        mDividerPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        boolean showDivider = showFirstItemDivider(parent.getChildAdapterPosition(view));
        if (showDivider) {
            outRect.bottom = mSpacing;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        // The band spans the parent's padded width minus the two extra insets.
        int left = parent.getPaddingLeft() + mPaddingLeftWidth;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRightWidth;
        // Skips the last visible child, so its reserved gap stays unpainted.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            boolean showDivider = showFirstItemDivider(parent.getChildAdapterPosition(child));
            if (showDivider) {
                // Drawn from the child's bottom edge, so it fills the mSpacing strip reserved
                // under that child; the child's translation is not applied.
                canvas.drawRect(left, child.getBottom(), right, child.getBottom() + mSpacing, mDividerPaint);
            }
        }
    }

    /**
     * False only for position 0 when isFirstItem is unset; a view with no adapter position (-1)
     * still counts as showing the band.
     */
    private boolean showFirstItemDivider(int position) {
        return position != 0 || isFirstItem;
    }
}
