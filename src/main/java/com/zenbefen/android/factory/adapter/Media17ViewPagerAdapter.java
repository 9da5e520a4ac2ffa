/*
 * Pages a fixed list of already-built views: instantiateItem attaches the view for a position to
 * the pager and destroyItem detaches it, so the same View objects are reused across swipes.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The day pages of the MixMedia 17 programme schedule: one view a day.
 */
public class Media17ViewPagerAdapter extends PagerAdapter {
    private List<View> list;

    public Media17ViewPagerAdapter(List<View> list) {
        // A null list becomes an empty one, so getCount never sees null.
        this.list = list != null ? list : new ArrayList<View>();
    }

    /** Shows these pages instead. */
    public void setList(List<View> list) {
        this.list = list != null ? list : new ArrayList<View>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        // A view still attached to another parent is detached first, since addView throws for a
        // child that already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
        // setList needs for the new views to appear.
        return POSITION_NONE;
    }
}
