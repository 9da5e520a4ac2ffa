/*
 * Pages a list of fragments in a ViewPager; setList swaps the list.
 */
package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MixMedia18PagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList;

    public MixMedia18PagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    /**
     * Left empty, so the base class does not remove a page's fragment when it leaves the window,
     * and each page keeps its state.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept instead of being removed
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null while the list is empty; otherwise the position must lie within the list.
        return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    /**
     * Replaces the pages and asks the pager to refresh its count.
     */
    public void setList(List<Fragment> list) {
        this.fragmentList = list;
        notifyDataSetChanged();
    }
}
