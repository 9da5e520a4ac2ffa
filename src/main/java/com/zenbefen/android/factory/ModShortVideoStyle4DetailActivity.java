/*
 * Shows a short-video detail fragment as the whole content view, with the action bar hidden. The
 * fragment comes from module configuration: when detailOutlink is set, its second slash-separated
 * segment names a fragment class that is loaded by reflection. Otherwise
 * ModShortVideoStyle4DetailFragment is used. Either way it gets the inherited bundle as arguments
 * and is placed by gotoChild. Swipe callbacks are forwarded to it, and back first returns a
 * landscape screen to portrait.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constant.ShortVideoModuleData;
import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ReflectUtil;

public class ModShortVideoStyle4DetailActivity extends BaseSimpleActivity implements HomeEvent {
    private BaseSimpleFragment mFragment;
    private String detailOutlink;//详情页外链配置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDetailFragment();
    }

    private void getDetailFragment() {
        detailOutlink = ConfigureUtils.getMultiValue(module_data, ShortVideoModuleData.detailOutlink, "");
        if (!TextUtils.isEmpty(detailOutlink)) {
            // 第二段为要反射加载的Fragment名称前缀
            String[] split = detailOutlink.split("/");
            // The value needs at least one slash. For example, "x/Foo" gives split[1] "Foo", and
            // the class loaded is GENERAL_PACKAGE_NAME + "FooFragment", cast to
            // BaseSimpleFragment.
            mFragment = (BaseSimpleFragment) ReflectUtil.getFragment(Variable.GENERAL_PACKAGE_NAME + split[1] + "Fragment");
            mFragment.setArguments(bundle);
            gotoChild(null);
            return;
        }
        mFragment = new ModShortVideoStyle4DetailFragment();
        mFragment.setArguments(bundle);


        gotoChild(null);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The base bar is set up first, then made transparent, untitled and GONE, so the fragment
        // fills the screen.
        actionBar.setBackgroundColor(0);
        actionBar.setDividerColor(0);
        actionBar.setTitle("");
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);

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
        // Replaces whatever sits in the root content container with mFragment; the Bundle argument
        // is not used.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, mFragment);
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
        // In landscape, back only requests portrait and leaves the activity open; back in portrait
        // reaches the base goBack.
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
