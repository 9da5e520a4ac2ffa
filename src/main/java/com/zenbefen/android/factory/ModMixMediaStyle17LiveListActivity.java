/*
 * Shows one live channel list full-screen. onCreate sets the layout and builds a
 * ModMixMediaStyle17LiveListFragment from the incoming bundle, then gotoChild places it in the
 * program_layout container. Swipe callbacks are forwarded to that fragment.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;

public class ModMixMediaStyle17LiveListActivity extends BaseSimpleActivity implements HomeEvent {

    private ModMixMediaStyle17LiveListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mixmedia17_auido_program_layout);
        getDetailFragment();
    }

    /**
     * 直播列表
     */
    private void getDetailFragment() {
        // Without a bundle, no fragment is created and the container stays empty.
        if (null == bundle) {
            return;
        }

        String is_visual = bundle.getString("is_visual");
        actionBar.setTitle(ConfigureUtils.getMultiValue(module_data, "attrs/navBarTitle", ConfigureUtils.getMultiValue(module_data, "name", "")));
        Bundle data = new Bundle();
        data.putString("sign", sign);
        mFragment = new ModMixMediaStyle17LiveListFragment();
        data.putString("is_visual", is_visual); //1-可视，0-不可视
        // The is_visual value is also passed as is_audio, so one flag drives both.
        data.putString("is_audio", is_visual); //0-音频，1-视频
        mFragment.setArguments(data);

        gotoChild(null);
    }

    @Override
    public void gotoChild(Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.program_layout, mFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void right2Left() {
        // mFragment is null until getDetailFragment has run with a bundle.
        if (mFragment != null) {
            mFragment.right2Left();
        }
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void left2Right() {
        if (mFragment != null) {
            mFragment.left2Right();
        }
    }

    @Override
    public boolean isMenuOpen() {
        return false;
    }

    @Override
    public void toHome() {

    }

}
