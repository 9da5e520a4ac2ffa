/*
 * Hosts a ModMixMediaStyle17VodListFragment in the program_layout container and forwards
 * horizontal swipe events from the HomeEvent interface to it. onCreate sets the layout first,
 * because getDetailFragment commits into a container that the layout provides. The other HomeEvent
 * methods do nothing or report a closed menu.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modmixmediastyle17.R;

public class ModMixMediaStyle17VodListActivity extends BaseSimpleActivity implements HomeEvent {
    private ModMixMediaStyle17VodListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia17_auido_program_layout);
        getDetailFragment();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("点播");
    }

    private void getDetailFragment() {
        // Without a bundle no fragment is made, so mFragment stays null and the swipe forwarders
        // below do nothing.
        if (bundle == null) {
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putString("sign", sign);
        mFragment = new ModMixMediaStyle17VodListFragment();
        mFragment.setArguments(mBundle);
        // gotoChild ignores its argument and always puts mFragment into the container.
        gotoChild(null);
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.program_layout, mFragment);
        // Uses commitAllowingStateLoss, so the transaction still runs if the activity's state has
        // already been saved, and that state may omit it.
        transaction.commitAllowingStateLoss();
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
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void toHome() {

    }

    @Override
    public void rightClick() {

    }
}
