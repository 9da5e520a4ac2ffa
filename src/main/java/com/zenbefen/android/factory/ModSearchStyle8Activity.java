/*
 * Hosts ModSearchStyle8Fragment as the whole screen and handles the hardware back key and
 * home-event callbacks for it. onCreate passes the launch bundle to gotoChild, which builds the
 * fragment with that bundle as its arguments and puts it into the window's content view. Swipe
 * events from HomeEvent go to that fragment; toHome just closes the activity. Third-party
 * statistics are told about each resume and pause.
 */
package com.zenbefen.android.factory;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;

public class ModSearchStyle8Activity extends BaseActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getModuleDate();
    }

    private void getModuleDate() {
        // Without a launch bundle no fragment is added and the screen stays empty.
        if (bundle == null) {
            return;
        }
        gotoChild(bundle);
    }

    /**
     * Back first turns a landscape screen to portrait; only a back press in portrait leaves the
     * screen. The method always returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                goBack();
            }
        }

        return false;
    }

    /**
     * Both swipe callbacks do nothing until gotoChild has created the fragment.
     */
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
    protected void onResume() {
        super.onResume();
        ThirdStatisticsUtil.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ThirdStatisticsUtil.onPause(this);
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void toHome() {
        finish();
    }

    /**
     * Each call builds a new fragment that replaces the one shown. commitAllowingStateLoss lets
     * the replace go ahead even after the activity state has been saved, instead of throwing.
     */
    @Override
    public void gotoChild(Bundle bundle) {
        mFragment = new ModSearchStyle8Fragment();
        mFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content,mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }
}
