/*
 * Hosts the department list fragment full-screen under a fixed title with left action views shown.
 * onCreate builds the bundle, creates the fragment and puts it into android.R.id.content. The
 * HomeEvent swipe callbacks are forwarded to the fragment. Back in landscape first rotates to
 * portrait.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class ModHotLineStyle1DepartmentSupportActivity extends BaseActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    /**
     * Reuses the inherited bundle when present, so any isSecondView, url or sign it carries reach
     * the fragment.
     */
    private void getDetailFragment() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("moduleTitle", "部门");
        bundle.putBoolean("showLeftActionView", true);
        mFragment = new ModHotLineStyle1DepartmentFragment(bundle);
        // The bundle is read by the constructor and also attached as the fragment's arguments.
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void toHome() {
        goBack();
    }


    @Override
    public void gotoChild(Bundle bundle2) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, mFragment);
        // Does not throw if the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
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
    public void goBack() {
        int orientation = getResources().getConfiguration().orientation;
        // In landscape, the first back press only switches to portrait, and a second press leaves.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

}
