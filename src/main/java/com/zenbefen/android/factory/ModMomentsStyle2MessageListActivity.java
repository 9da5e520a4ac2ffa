/*
 * Hosts ModMomentsStyle2MessageListFragment full-screen. onCreate builds the fragment with the
 * activity's bundle and puts it in the content view through gotoChild. Swipe callbacks go to the
 * fragment, and going back from landscape first returns to portrait.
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

public class ModMomentsStyle2MessageListActivity extends BaseSimpleActivity implements HomeEvent {
    private BaseSimpleFragment mFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {
        mFragment = new ModMomentsStyle2MessageListFragment();
        // bundle is the activity's own field, not the unused gotoChild parameter.
        mFragment.setArguments(bundle);
        gotoChild(null);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackground(null);
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(android.R.id.content, mFragment);
        // Allows a commit after state is saved, at the cost of losing this transaction if the
        // activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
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
        // In landscape, a back press only switches to portrait; the next back press leaves the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.goBack();
    }
}
