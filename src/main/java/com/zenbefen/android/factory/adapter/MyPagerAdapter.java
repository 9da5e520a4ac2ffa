/*
 * Puts a caller-owned list of views into a ViewPager, attaching a view when its page is built and
 * removing it when the page is destroyed; the field keeps the caller's list itself, so later
 * changes to it show only after a notifyDataSetChanged.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are ready-made views, one per page.
 */
public class MyPagerAdapter extends PagerAdapter {
    private final List<? extends View> views;

    public MyPagerAdapter(List<? extends View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Detaching from any earlier parent first keeps addView from throwing.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
