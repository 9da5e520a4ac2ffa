/*
 * Adds nothing to its parent: the same view list, null handling and full rebuild on setList apply
 * unchanged.
 */
package com.zenbefen.android.factory.adapter;

import android.view.View;

import java.util.List;

/**
 * The day pages of the MixMedia 18 programme schedule: one view a day, as the MixMedia 17 schedule's pages.
 */
public class Media18ViewPagerAdapter extends Media17ViewPagerAdapter {

    public Media18ViewPagerAdapter(List<View> list) {
        super(list);
    }
}
