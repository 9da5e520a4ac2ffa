/*
 * Turns flings and drag endings on a RecyclerView into snaps that centre a page.
 * attachToRecyclerView registers this object as the fling listener and adds a scroll listener, but
 * only if the layout manager is a Media17ViewPagerLayoutManager; it then centres at once. The
 * scroll listener records the offset when a drag starts. onFling adds a page delta to that offset
 * and hands the target to Media17ScrollHelper. When scrolling goes idle after real movement, the
 * nearest item is scrolled to centre and the page listener is told the selected position. The
 * snapToCenter flag makes the idle that follows a snap's own scroll clear the flag instead of
 * snapping again.
 */
package com.zenbefen.android.factory.manager;

import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 配合 Media17ViewPagerLayoutManager 使用的居中吸附 Helper 类。
 */

public class Media17CenterSnapHelper extends RecyclerView.OnFlingListener {

    /**
     * When true, any fast enough fling moves exactly one page in its direction. When false, the
     * page count comes from the projected fling distance.
     */
    public boolean snapScrollOne = true;
    protected RecyclerView mRecyclerView;
    /**
     * Set when a snap scroll is started; the next idle after movement clears it instead of
     * snapping again.
     */
    protected boolean snapToCenter = false;
    /**
     * Set by any non-zero scroll delta and cleared at idle, so an idle with no movement never
     * snaps.
     */
    protected boolean mScrolled = false;
    protected Scroller mGravityScroller;
    /**
     * Stays -1 until the first drag, so onFling falls back to the current offset.
     */
    protected int scrollStartPosition = -1;

    // Handles the snap on scroll
    protected final RecyclerView.OnScrollListener mScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof Media17ViewPagerLayoutManager) {
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            //开始滚动时，记录当前滚动到的位置
                            scrollStartPosition = ((Media17ViewPagerLayoutManager) layoutManager).getCurrentPositionOffset();
                        }
                        Media17ViewPagerLayoutManager viewPagerLayoutManager = (Media17ViewPagerLayoutManager) layoutManager;
                        Media17ViewPagerLayoutManager.OnPageChangeListener onPageChangeListener = viewPagerLayoutManager.onPageChangeListener;
                        // The page listener sees every state change, and sees it before any snap
                        // starts.
                        if (onPageChangeListener != null) {
                            onPageChangeListener.onPageScrollStateChanged(newState);
                        }

                        if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                            mScrolled = false;
                            // The first idle after a user scroll snaps. The snap's smoothScrollBy
                            // then produces its own scroll and idle, which lands in the else
                            // branch and resets the flag, so the two do not loop.
                            if (!snapToCenter) {
                                snapToCenter = true;
                                snapToCenterView(viewPagerLayoutManager, onPageChangeListener);
                            } else {
                                snapToCenter = false;
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // RecyclerView can report onScrolled(0, 0) after a layout pass; ignoring it
                    // keeps layout passes from counting as movement.
                    if (dx != 0 || dy != 0) {
                        mScrolled = true;
                    }
                }
            };

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (!(layoutManager instanceof Media17ViewPagerLayoutManager)) {
            // Returning false lets RecyclerView run its normal fling.
            return false;
        }
        Media17ViewPagerLayoutManager viewPagerLayoutManager = (Media17ViewPagerLayoutManager) layoutManager;
        if (mRecyclerView.getAdapter() == null) {
            return false;
        }
        // A finite list already at its first or last offset keeps the default fling handling.
        if (!viewPagerLayoutManager.getInfinite()
                && (viewPagerLayoutManager.mOffset == viewPagerLayoutManager.getMaxOffset() ||
                viewPagerLayoutManager.mOffset == viewPagerLayoutManager.getMinOffset())) {
            return false;
        }
        int dragThreshold = mRecyclerView.getMinFlingVelocity();
        // Unbounded limits let the scroller project the full fling distance from 0, which the
        // non-single-page branches read back.
        mGravityScroller.fling(0, 0, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int scrollPosDelta = -1;
        //未自动触发onScrollStateChanged函数，scrollSate == RecyclerView.SCROLL_STATE_DRAGGING时，直接滑动一个有效范围
        // 触发onScrollStateChanged后，则对已处于滑动，设置滑动offset初始位置
        int start = scrollStartPosition == -1 ? viewPagerLayoutManager.getCurrentPositionOffset() : scrollStartPosition;
        if (viewPagerLayoutManager.mOrientation == RecyclerView.VERTICAL && Math.abs(velocityY) > dragThreshold) {
            if (!snapScrollOne) {
                // For example, a final Y of 1500 with mInterval 500 and a distance ratio of 1
                // gives a delta of 3 pages.
                scrollPosDelta = (int) (mGravityScroller.getFinalY() / viewPagerLayoutManager.mInterval / viewPagerLayoutManager.getDistanceRatio());
            } else if (velocityY > 0) {
                scrollPosDelta = 1;
            } else {
                scrollPosDelta = -1;
            }
        } else if (viewPagerLayoutManager.mOrientation == RecyclerView.HORIZONTAL && Math.abs(velocityX) > dragThreshold) {
            if (!snapScrollOne) {
                scrollPosDelta = (int) (mGravityScroller.getFinalX() / viewPagerLayoutManager.mInterval / viewPagerLayoutManager.getDistanceRatio());
            } else if (velocityX > 0) {
                scrollPosDelta = 1;
            } else {
                scrollPosDelta = -1;
            }
        }
        int pos;
        if (viewPagerLayoutManager.getReverseLayout()) {
            // A reversed layout negates the position. For example, start 2 and delta 1 give -3;
            // without reversal they give 3.
            pos = -start - scrollPosDelta;
        } else {
            pos = scrollPosDelta + start;
        }
        Media17ScrollHelper.smoothScrollToPosition(mRecyclerView, viewPagerLayoutManager, pos);
        // Returning true consumes the fling, so RecyclerView does not scroll by it as well.
        return true;
    }

    /**
     * Attaches the {@link Media17CenterSnapHelper} to the provided RecyclerView.
     */
    public void attachToRecyclerView(RecyclerView recyclerView)
            throws IllegalStateException {
        // Attaching to the same view again is a no-op, which avoids registering the listeners
        // twice.
        if (mRecyclerView == recyclerView) {
            return; // nothing to do
        }
        if (mRecyclerView != null) {
            destroyCallbacks();
        }
        mRecyclerView = recyclerView;
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // For any other layout manager, the view is stored but no listeners or scroller are
            // set up.
            if (!(layoutManager instanceof Media17ViewPagerLayoutManager)) {
                return;
            }
            // This throws IllegalStateException if another fling listener is present; in that case
            // the scroller is not created.
            setupCallbacks();
            mGravityScroller = new Scroller(mRecyclerView.getContext(),
                    new DecelerateInterpolator());
            Media17ViewPagerLayoutManager viewPagerLayoutManager = (Media17ViewPagerLayoutManager) layoutManager;
            // Aligns the current page and reports it as selected right after attaching.
            snapToCenterView(viewPagerLayoutManager, viewPagerLayoutManager.onPageChangeListener);
        }
    }

    protected void snapToCenterView(Media17ViewPagerLayoutManager viewPagerLayoutManager,
                                    Media17ViewPagerLayoutManager.OnPageChangeListener onPageChangeListener) {
        // A delta of 0 means the page is already centred. No scroll will follow, so the flag is
        // cleared here, and the next user scroll can snap. onPageSelected fires either way.
        int delta = viewPagerLayoutManager.getOffsetToCenter();
        if (delta != 0) {
            if (viewPagerLayoutManager.getOrientation() == RecyclerView.VERTICAL) {
                mRecyclerView.smoothScrollBy(0, delta);
            } else {
                mRecyclerView.smoothScrollBy(delta, 0);
            }
        } else {
            snapToCenter = false;
        }

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(viewPagerLayoutManager.getCurrentPosition());
        }
    }

    protected void setupCallbacks() throws IllegalStateException {
        // RecyclerView holds only one fling listener, so an existing one is rejected rather than
        // replaced.
        if (mRecyclerView.getOnFlingListener() != null) {
            throw new IllegalStateException("An instance of OnFlingListener already set.");
        } else {
            mRecyclerView.addOnScrollListener(mScrollListener);
            mRecyclerView.setOnFlingListener(this);
        }
    }

    /**
     * Undoes both registrations made in setupCallbacks.
     */
    protected void destroyCallbacks() {
        mRecyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView.setOnFlingListener(null);
    }
}
