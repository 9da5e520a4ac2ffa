/*
 * Hosts one ModHarvestStyle9AllFragment in the ll_container view and passes HomeEvent callbacks on
 * to it. onCreate sets the layout, builds the fragment with the activity's bundle and shows it
 * through gotoChild. Swipe callbacks go to that fragment. Back navigation first leaves landscape
 * and only then closes the activity.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

public class ModHarvestStyle9AllActivity  extends BaseSimpleActivity implements HomeEvent  {

    private BaseFragment mFragment ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getDetailFragment, because its transaction replaces into
        // ll_container from this layout.
        setContentView(R.layout.harvest9_all_layout);
        getDetailFragment();
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "name", ""));
    }

    private void getDetailFragment() {
        mFragment = new ModHarvestStyle9AllFragment();
        mFragment.setArguments(bundle);
        // gotoChild ignores its argument and always shows mFragment, so null is enough here.
        gotoChild(null);
    }


    @Override
    public void toHome() {
        goBack();
    }

    @Override
    public void gotoChild(Bundle data) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.ll_container, mFragment);
        // Committing while allowing state loss lets the replace run even after the activity state
        // has been saved.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void rightClick() {

    }

    @Override
    public void left2Right() {
        if(mFragment != null){
            mFragment.left2Right();
        }
    }

    @Override
    public void right2Left() {
        if(mFragment != null){
            mFragment.right2Left();
        }
    }

    @Override
    public void goBack() {
        // In landscape, back only requests portrait and leaves the activity open; a second back in
        // portrait reaches super.goBack.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.goBack();
        }
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }
}
