/*
 * Serves pre-built fragments to a ViewPager by position; FragmentPagerAdapter keeps created
 * fragments in the FragmentManager and asks getItem only for positions it has not built yet.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of an account's columns, one fragment each, in the given order.
 */
public class ModHarvestStyle9FragmentNewAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public ModHarvestStyle9FragmentNewAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return fragments != null ? fragments.size() : 0;
    }
}
