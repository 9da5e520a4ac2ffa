/*
 * Hosts ModWasuTVListFragment full-screen. onCreate builds the fragment with the activity's bundle
 * and swaps it into the content view. The HomeEvent callbacks forward swipe gestures to the
 * fragment, and back in landscape rotates the screen to portrait instead of leaving.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class ModWasuTVListActivity extends BaseSimpleActivity implements HomeEvent{

	private BaseSimpleFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the fragment is created and shown.
		moduleBatteryBar = true;
		getDetailFragment();
	}

	private void getDetailFragment(){
		mFragment = new ModWasuTVListFragment();
		mFragment.setArguments(bundle);
		gotoChild(null);
	}

	@Override
	public void toHome() {
		goBack();
	}

	@Override
	public boolean isMenuOpen() {
		return false;
	}

	@Override
	public void right2Left() {
		if(mFragment != null) {
			mFragment.right2Left();
		}
	}

	@Override
	public void left2Right() {
		if(mFragment != null) {
			mFragment.left2Right();
		}
	}

	@Override
	public void rightClick() {
	}

	@Override
	public void goBack() {
		// In landscape, back only forces portrait, so a second back is needed to leave.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}else {
			super.goBack();
		}
	}

	@Override
	public void gotoChild(Bundle b) {
		// Ignores its argument and always shows mFragment; commitAllowingStateLoss avoids an
		// exception if the commit happens after the state is saved.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(android.R.id.content, mFragment);
		transaction.commitAllowingStateLoss();
	}
}
