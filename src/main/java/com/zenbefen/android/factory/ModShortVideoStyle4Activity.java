/*
 * Hosts ModShortVideoStyle4Fragment as the whole content view. onCreate builds the fragment, gives
 * it the bundle inherited from the base activity as arguments and swaps it in at once through
 * gotoChild. The HomeEvent swipe callbacks are forwarded to that fragment. Home and back both pass
 * through an orientation check that first turns a landscape screen back to portrait.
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

public class ModShortVideoStyle4Activity extends BaseSimpleActivity implements HomeEvent {

    private BaseSimpleFragment mFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {
        mFragment = new ModShortVideoStyle4Fragment();
        // mFragment must be assigned before gotoChild runs, because gotoChild ignores its argument
        // and always places mFragment.
        mFragment.setArguments(bundle);

        gotoChild(null);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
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
    public void gotoChild(Bundle data) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, mFragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, but the change may then be dropped if that saved state is restored.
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

    public void goBack() {
        int ori = getResources().getConfiguration().orientation;
        // In landscape, back only requests portrait and the activity stays open; a second back in
        // portrait reaches the base goBack.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            ((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.goBack();
        }
    }


    @Override
    public void rightClick() {

    }
}
