/*
 * Pages a list of fragments that the caller supplies and can replace through setList. The
 * overridden destroyItem keeps pages that have been created instead of releasing them.
 */
package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MixMedia17PagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;

    public MixMedia17PagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields no fragment. getCount then returns 0 as well.
        return fragmentList != null && fragmentList.size() != 0 ? fragmentList.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    public void setList(List<Fragment> list) {
        fragmentList = list;
        notifyDataSetChanged();
    }

    /**
     * The empty body skips the superclass's removal, so fragments that scroll off stay attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }
}
