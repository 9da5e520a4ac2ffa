/*
 * Recomputes the interval and offset from where the items are laid out, on every scroll and every
 * layout change. It then passes each laid-out item its distance from the centre, so the subclass
 * can style it. The position and scroll-distance queries all sync first and derive their answers
 * from the same two values.
 */
package com.zenbefen.android.factory.manager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向轮播的 LayoutManager：以偏移量 mOffset 表示滚动位置，mOffset 为 0 时第 0 项居中，
 * 每移动 mInterval 前进一项。子类通过 setItemViewProperty 按项离中心的距离设置外观。
 */
public abstract class Media17ViewPagerLayoutManager extends LinearLayoutManager {

    public OnPageChangeListener onPageChangeListener;
    /**
     * Pixels scrolled past the point where item 0 is centred; an offset of interval times n
     * centres item n.
     */
    public float mOffset;
    /**
     * The distance between the starts of neighbouring items, 0 while unknown.
     */
    public float mInterval;
    public int mOrientation;
    protected int itemSpace;
    protected RecyclerView mRecyclerView;

    public Media17ViewPagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        mOrientation = orientation;
    }

    /**
     * 按项离中心的距离（像素，正数在右侧）设置该项外观。
     */
    protected abstract void setItemViewProperty(View itemView, float targetOffset);

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Guards against attaching the same view again, which would add a second decoration and
        // second listeners.
        if (mRecyclerView == view) {
            return;
        }
        mRecyclerView = view;
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                if (mOrientation == RecyclerView.HORIZONTAL) {
                    // Splits the space between the two sides; with 25, the sides get 12 and 13.
                    outRect.set(itemSpace / 2, 0, itemSpace - itemSpace / 2, 0);
                } else {
                    outRect.set(0, itemSpace / 2, 0, itemSpace - itemSpace / 2);
                }
            }
        });
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncOffset();
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                syncOffset();
            }
        });
    }

    /**
     * Reads the interval and offset from where the RecyclerView placed its items and how far it
     * is scrolled, then lays the item properties out by their distance from the centre.
     */
    protected void syncOffset() {
        View first = findViewByPosition(0);
        // When position 0 has no laid-out view, or the view has no width yet, both values are
        // reset to 0.
        if (mRecyclerView == null || first == null || mRecyclerView.getWidth() == 0) {
            mInterval = 0;
            mOffset = 0;
            return;
        }
        boolean vertical = mOrientation == RecyclerView.VERTICAL;
        View second = getItemCount() > 1 ? findViewByPosition(1) : null;
        if (second != null) {
            // The interval is measured from items 0 and 1 when both are laid out, else it is item
            // 0's size plus itemSpace.
            mInterval = vertical ? second.getTop() - first.getTop() : second.getLeft() - first.getLeft();
        } else {
            mInterval = (vertical ? first.getHeight() : first.getWidth()) + itemSpace;
        }
        // base is how far item 0's centre lies from the view's centre. Item 0 one interval left of
        // centre gives a base of minus the interval, and so an offset of one interval.
        float base = vertical ? first.getTop() + first.getHeight() / 2f - mRecyclerView.getHeight() / 2f
                : first.getLeft() + first.getWidth() / 2f - mRecyclerView.getWidth() / 2f;
        mOffset = (vertical ? mRecyclerView.getScrollY() : mRecyclerView.getScrollX()) - base;
        // Only items that currently have a view are styled.
        for (int i = 0; i < getItemCount(); i++) {
            View child = findViewByPosition(i);
            if (child != null) {
                setItemViewProperty(child, i * mInterval - mOffset);
            }
        }
    }

    public boolean getInfinite() {
        return false;
    }

    public float getDistanceRatio() {
        return 1f;
    }

    public float getMaxOffset() {
        // Five items with an interval of 300 give a maximum of 1200; a reversed layout gives a
        // range from -1200 to 0 instead.
        return !getReverseLayout() ? (getItemCount() - 1) * mInterval : 0;
    }

    public float getMinOffset() {
        return !getReverseLayout() ? 0 : -(getItemCount() - 1) * mInterval;
    }

    public int getCurrentPositionOffset() {
        syncOffset();
        if (mInterval == 0) {
            return 0;
        }
        // Rounds to the nearest item, so an offset of 620 over an interval of 300 gives 2.
        return Math.round(mOffset / mInterval);
    }

    public int getCurrentPosition() {
        if (getItemCount() == 0) {
            return 0;
        }
        // The sign is dropped so that a reversed layout still gives a positive position.
        return Math.abs(getCurrentPositionOffset());
    }

    public int getOffsetToCenter() {
        int position = getCurrentPosition();
        return (int) ((position * (!getReverseLayout() ? mInterval : -mInterval) - mOffset) * getDistanceRatio());
    }

    public int getOffsetToPosition(int position) {
        syncOffset();
        // Syncs first so the distance uses the current layout, then subtracts the current offset
        // from the target's centred offset.
        return (int) ((position * (!getReverseLayout() ? mInterval : -mInterval) - mOffset) * getDistanceRatio());
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
