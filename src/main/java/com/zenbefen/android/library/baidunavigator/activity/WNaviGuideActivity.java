/*
 * Hosts the walk navigation view in a plain Activity and forwards the activity lifecycle to the
 * shared WalkNavigateHelper. onCreate asks the helper for its view, shows it, then starts guiding.
 * Resume and pause are passed on in step, and quit on destroy ends the session.
 */
package com.zenbefen.android.library.baidunavigator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.walknavi.WalkNavigateHelper;

/**
 * Guide screen of walk navigation: shows the navigation view of the planned route and starts guiding;
 * closes when the engine gives no view.
 */
public class WNaviGuideActivity extends Activity {

    private WalkNavigateHelper mNaviHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNaviHelper = WalkNavigateHelper.getInstance();
        View view = mNaviHelper.onCreate(this);
        // A null view means the engine has nothing to show, so the screen closes before any
        // guiding starts.
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
        // Guiding starts only after the view is set as the content.
        mNaviHelper.startWalkNavi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNaviHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mNaviHelper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNaviHelper.quit();
    }
}
