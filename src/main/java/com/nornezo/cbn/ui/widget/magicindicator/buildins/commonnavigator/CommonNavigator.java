/*
 * Lays out pager titles in a horizontally scrolling row, with an indicator layer beneath them, and
 * keeps the title highlight and the indicator in step with the selected page. init rebuilds the
 * whole view tree when the adapter is set, when it reports a data change, and when the navigator
 * is attached. onPageSelected is the single path that marks titles and records the selection. It
 * gives the indicator one rectangle per title before telling it the page.
 */
package com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nornezo.cbn.ui.widget.magicindicator.IPagerNavigator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.nornezo.cbn.ui.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用导航器：横向排列各标题，下层为指示器；选中的标题高亮
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private boolean skimOver;
    /**
     * Right margin that init gives every title as it adds it, so a change only shows after the
     * next rebuild.
     */
    private int rightSpace;
    /**
     * Index of the highlighted title, or -1 when none; it is kept across rebuilds so init can
     * restore it.
     */
    private int selected = -1;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // The observer makes later data changes rebuild the titles. init then builds once right
        // away, even for a null adapter, which leaves an empty scroll container.
        if (adapter != null) adapter.registerDataSetObserver(this::init);
        init();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setRightSpace(int rightSpace) {
        this.rightSpace = rightSpace;
    }

    public IPagerTitleView getPagerTitleView(int index) {
        // Returns null before the first build or past the last title. A negative index also gives
        // null, because getChildAt returns null when out of range.
        return titleContainer == null || index >= titleContainer.getChildCount() ? null : (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private void init() {
        removeAllViews();
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer is added first and fills the frame, so it draws under the titles.
        // Both layers start at the same left edge and share coordinates.
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scroll.addView(content);
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView v = adapter.getTitleView(getContext(), i);
            // Title views that are not Views are skipped, so the child count can be smaller than
            // getCount.
            if (v instanceof View) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.rightMargin = rightSpace;
                titleContainer.addView((View) v, lp);
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // If the kept index no longer fits, for example 5 with only 3 titles, onPageSelected
        // returns early and selected stays -1. On the first build -1 becomes 0.
        int current = selected;
        selected = -1;
        onPageSelected(Math.max(0, current));
        // The children are not laid out yet, so their bounds are still zero. Running again after
        // layout gives the indicator real rectangles.
        titleContainer.post(() -> onPageSelected(selected));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Does nothing before a tree is built, and for any index outside the current titles.
        if (adapter == null || titleContainer == null) return;
        int count = titleContainer.getChildCount();
        if (position < 0 || position >= count) return;
        for (int i = 0; i < count; i++) {
            // The cast holds because init only adds children that implement IPagerTitleView.
            IPagerTitleView v = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) v.onSelected(i, count);
            else v.onDeselected(i, count);
        }
        selected = position;
        if (indicator != null) {
            // A fresh list is built on each call and handed over before onPageSelected, so the
            // indicator draws against current bounds.
            List<RectF> positions = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                View c = titleContainer.getChildAt(i);
                positions.add(new RectF(c.getLeft(), c.getTop(), c.getRight(), c.getBottom()));
            }
            indicator.onPositionDataProvide(positions);
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }
}
