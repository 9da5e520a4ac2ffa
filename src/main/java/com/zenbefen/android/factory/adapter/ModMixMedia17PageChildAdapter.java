/*
 * Pages one ModMixMediaStyle17RoundFragment per MixMediaBean, each built from that bean's logo.
 * updateViews swaps in a new list and refreshes the pages. notifyDataSetChanged records the page
 * count first, so that getItemPosition can force rebuilt pages.
 */
package com.zenbefen.android.factory.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle17RoundFragment;

import java.util.ArrayList;

public class ModMixMedia17PageChildAdapter extends FragmentStatePagerAdapter {

	private ArrayList<MixMediaBean> list;

	private int mChildCount = 0;

	public ModMixMedia17PageChildAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return ModMixMediaStyle17RoundFragment.newInstance(list.get(position)
				.getLogo());// 对应的Fragment
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public void notifyDataSetChanged() {
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	public void updateViews(ArrayList<MixMediaBean> list) {
		this.list = list;
		try {
			notifyDataSetChanged();
		} catch (Exception e) {

		}
	}
}
