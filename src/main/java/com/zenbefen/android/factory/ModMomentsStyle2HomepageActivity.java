/*
 * Hosts the personal home page as a single ModMomentsStyle2HomepageFragment, built once from the
 * activity's extras and placed over android.R.id.content. The HomeEvent callbacks pass swipe
 * events on to that fragment. Back in landscape first returns the screen to portrait.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

/**
 *个人主页
 *Style2
 *
 */
public class ModMomentsStyle2HomepageActivity extends BaseSimpleActivity implements HomeEvent{
    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getDetailFragment() {
        if (mFragment == null) {
            mFragment = new ModMomentsStyle2HomepageFragment();
            mFragment.setArguments(bundle);
        }
        // The bundle argument is ignored by gotoChild, so passing null still shows mFragment.
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, mFragment);
        // This commit does not throw if the activity state is already saved, but the change may be
        // lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void goBack() {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape, back only forces portrait. A second back then leaves the page through the
        // base behaviour.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            super.goBack();
        }
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }
}
