/*
 * Supplies the pages of the harvest tab bar. Each TagBean's sign picks one of four fragment
 * classes, and every fragment created gets the same Bundle as its arguments.
 */
package com.zenbefen.android.factory.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbefen.android.factory.ModHarvestStyle9AllFragment;
import com.zenbefen.android.factory.ModHarvestStyle9HotFragment;
import com.zenbefen.android.factory.ModHarvestStyle9NewestFragment;
import com.zenbefen.android.factory.ModHarvestStyle9SubscribedFragment;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.TagBean;

import java.util.ArrayList;

public class ModHarvestStyle9FragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<TagBean> tags;
    private Bundle bundle;
    /**
     * Holds only the most recently created fragment; each getItem call overwrites it.
     */
    private BaseFragment fragment = null;

    /**
     * The tag order sets the page order, since position indexes tags directly.
     */
    public ModHarvestStyle9FragmentAdapter(FragmentManager fm, ArrayList<TagBean> tags, Bundle bundle) {
        super(fm);
        this.tags = tags;
        this.bundle = bundle;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this when a page's fragment is first needed. A sign outside
        // the four cases returns null.
        String sign = tags.get(position).getSign();
        switch (sign) {
            case "ModHarvestStyle9Hot"://热点
                fragment = new ModHarvestStyle9HotFragment();
                fragment.setArguments(bundle);
                break;
            case "ModHarvestStyle9Newest"://新闻
                fragment = new ModHarvestStyle9NewestFragment();
                fragment.setArguments(bundle);
                break;
            case "ModHarvestStyle9All"://全部
                fragment = new ModHarvestStyle9AllFragment();
                fragment.setArguments(bundle);
                break;
            case "ModHarvestStyle9Subscribed"://我的订阅
                fragment = new ModHarvestStyle9SubscribedFragment();
                fragment.setArguments(bundle);
                break;
            default:
                return null;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null tag list means there are no pages.
        return tags != null ? tags.size() : 0;

    }

}
