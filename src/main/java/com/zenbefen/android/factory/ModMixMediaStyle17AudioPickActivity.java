/*
 * Shows ModMixMediaStyle17AudioPickFragment over the whole content area, passing it this
 * activity's bundle as arguments. The HomeEvent swipe callbacks are forwarded to that fragment.
 * Back handling first turns a landscape screen to portrait and only leaves on the next back.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;

public class ModMixMediaStyle17AudioPickActivity extends BaseActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {
        mFragment = new ModMixMediaStyle17AudioPickFragment();
        mFragment.setArguments(bundle);
        // gotoChild ignores its argument and always shows mFragment, so mFragment must be set
        // first.
        gotoChild(null);
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void right2Left() {
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public void rightClick() {

    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, mFragment);
        // commitAllowingStateLoss commits even after the state is saved, though the transaction
        // may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void goBack() {
        // In landscape, back only requests portrait; a second back, now in portrait, leaves
        // through super.goBack().
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }

}
