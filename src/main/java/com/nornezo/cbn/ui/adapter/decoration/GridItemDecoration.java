/*
 * Reserves room for a divider drawable and paints it between RecyclerView children, in either
 * vertical or horizontal orientation. The drawable comes from the theme's listDivider attribute
 * unless setDrawable replaces it. getItemOffsets reserves the drawable's intrinsic size, plus an
 * extra gap from setDividerHeight in vertical mode, and onDraw paints the drawable at the far edge
 * of each child's decorated bounds. setOrientation rejects any value other than the two constants.
 */
package com.nornezo.cbn.ui.adapter.decoration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private static final String TAG = "DividerItem";
    /**
     * Read once in the constructor; if the theme defines no list divider, mDivider stays null and
     * both drawing and the drawable's share of the offsets are skipped.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    /**
     * Scratch rectangle reused for every child's bounds, so drawing creates no new Rect per child.
     */
    private final Rect mBounds = new Rect();
    private Drawable mDivider;
    private int mOrientation;
    /**
     * Extra space split between the top and bottom of each item in vertical mode, on top of the
     * drawable's height.
     */
    private int mDividerHeight = 0;

    /**
     * Creates a divider {@link RecyclerView.ItemDecoration} that can be used with a
     * {@link LinearLayoutManager}.
     *
     * @param context     Current context, it will be used to access resources.
     * @param orientation Divider orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public GridItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider. This should be called if
     * {@link androidx.recyclerview.widget.RecyclerView.LayoutManager} changes orientation.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * Sets the {@link Drawable} for this divider.
     *
     * @param drawable Drawable that should be used as a divider.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int left;
        final int right;
        final int count = parent.getChildCount();

        // With clipToPadding the dividers span only the content area, and the canvas is clipped so
        // none spill into the padding; otherwise they run the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }
        // Stops one short of the child count, so the last visible child gets no divider under it.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation keeps the divider moving with its child during item
            // animations. It fills the bottom strip, one intrinsic height tall, of the space that
            // getItemOffsets reserves.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int top;
        final int bottom;

        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            canvas.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }
        final int childCount = parent.getChildCount();
        // Unlike drawVertical, this loop includes the last visible child, so every child gets a
        // divider on its right.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            // not return, we need to set the first item's position
        } else if (mOrientation == VERTICAL) {
            // Integer halves are used: with mDividerHeight 20 and a 2 px drawable an item gets top
            // 10 and bottom 12. An odd value such as 5 gives 2 on each side, losing one pixel.
            outRect.set(0, mDividerHeight / 2, 0, mDivider.getIntrinsicHeight() + mDividerHeight / 2);
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }

        // The first adapter position drops its top offset, and the last position (counted from the
        // state's item count) drops its bottom, so no extra space appears at the ends of the list.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.top = 0;
        }

        if (position == state.getItemCount() - 1) {
            outRect.bottom = 0;
        }
    }

    /**
     * Only the vertical offsets use this value, and it applies when item offsets are next
     * computed.
     */
    public void setDividerHeight(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }
}
