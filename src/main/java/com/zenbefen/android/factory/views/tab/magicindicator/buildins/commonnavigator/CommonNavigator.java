/*
 * Lays the adapter's title views in a horizontal row over an indicator layer and keeps both in
 * step with the pager. init rebuilds everything whenever the adapter reports a change or the
 * navigator is attached. onLayout records each title's bounds for the indicator. The page
 * callbacks then move the indicator, scroll the row so the current title sits at the pivot, and
 * mark one title selected and the rest deselected. In adjust mode the titles share the full width
 * by weight with no scrolling; otherwise they keep their own widths inside a HorizontalScrollView.
 */
package com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.tab.magicindicator.IPagerNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The common navigator: its adapter's titles in a row (spread over the width in adjust mode, else
 * scrolling), the indicator under them; the selected title is told so, the others are not.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * Read only by init, so a change takes effect at the next rebuild.
     */
    private boolean mAdjustMode;
    /**
     * Fraction of the visible width where the current title's centre is placed while scrolling:
     * 0.5 is the middle.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Kept across rebuilds so a refreshed adapter keeps the same title selected.
     */
    private int mSelectedIndex;
    /**
     * Filled in onLayout; empty until the first layout, so onPageScrolled does not scroll before
     * then.
     */
    private final List<RectF> mPositionDataList = new ArrayList<>();

    /**
     * Every data change from the registered adapter rebuilds the whole view through init.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdjustMode(boolean is) {
        mAdjustMode = is;
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public float getScrollPivotX() {
        return mScrollPivotX;
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Relies on the adapter's notify reaching mObserver, which triggers the first build; with
        // no adapter, init leaves empty containers.
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
            mAdapter.notifyDataSetChanged();
        } else {
            init();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Builds the titles and the indicator again from the adapter; keeps the selection when it can. */
    public void notifyDataSetChanged(boolean smooth) {
        notifyDataSetChanged();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // Null before the first init and for any index outside the current titles.
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    public IPagerIndicator getPagerIndicator() {
        return mIndicator;
    }

    private void init() {
        removeAllViews();
        // The indicator layer is added first, so FrameLayout draws it under the titles.
        FrameLayout content = new FrameLayout(getContext());
        mIndicatorContainer = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In scroll mode the row wraps its content so it can be wider than the screen; in adjust
        // mode it fills the width for the weights to divide.
        content.addView(mTitleContainer, new LayoutParams(mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.addView(content);
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mIndicator = null;
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView v = mAdapter.getTitleView(getContext(), i);
            // Only title views that are Views are added, which lets selectTitles cast every child
            // back to IPagerTitleView.
            if (v instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Zero width with a weight from the adapter: titles of weight 1 and 2 get a
                    // third and two thirds of the width.
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = mAdapter.getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) v, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps a selection the new data no longer has: with 5 titles, index 7 becomes 4; with
        // none it becomes 0 and nothing is marked.
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(0, count - 1);
        }
        selectTitles(mSelectedIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs on every layout, so the bounds follow any resize or rebuild; the same list object
        // is cleared and refilled each time.
        if (mAdapter != null && mTitleContainer != null) {
            preparePositionData();
            if (mIndicator != null) {
                mIndicator.onPositionDataProvide(mPositionDataList);
            }
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            mPositionDataList.add(new RectF(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
    }

    /**
     * Every title is told its state along with the total count, so exactly one is selected when
     * the position is in range and none otherwise.
     */
    private void selectTitles(int position) {
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView v = (IPagerTitleView) mTitleContainer.getChildAt(i);
            if (i == position) {
                v.onSelected(i, count);
            } else {
                v.onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // Uses only the position, not positionOffset, so the row moves title by title. Example: a
        // title spanning 300 to 400 has centre 350; with width 600 and pivot 0.5 the row scrolls
        // to 50, putting that centre in the middle. HorizontalScrollView clamps values outside its
        // range.
        if (mScrollView != null && position >= 0 && position < mPositionDataList.size()) {
            RectF r = mPositionDataList.get(position);
            float centerX = (r.left + r.right) / 2;
            mScrollView.scrollTo((int) (centerX - mScrollView.getWidth() * mScrollPivotX), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        // Stored first so an init triggered later by the adapter keeps this selection.
        mSelectedIndex = position;
        selectTitles(position);
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mAdapter != null && mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Builds the view afresh on each attach, even if setAdapter already built it.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
