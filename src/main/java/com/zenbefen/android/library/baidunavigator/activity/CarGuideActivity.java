/*
 * Hosts the car route guide view from the Baidu navigation SDK and forwards each lifecycle step to
 * the route guide manager taken from BaiduNaviManagerFactory. Unlike the walk and bike screens,
 * onCreate calls no start method; showing the manager's view is all it does.
 */
package com.zenbefen.android.library.baidunavigator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRouteGuideManager;

/**
 * Guide screen of car navigation: shows the route guide view of the planned route; closes when the
 * engine gives no view.
 */
public class CarGuideActivity extends Activity {

    private IBNRouteGuideManager mRouteGuideManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRouteGuideManager = BaiduNaviManagerFactory.getRouteGuideManager();
        View view = mRouteGuideManager.onCreate(this);
        // Closing on a null view keeps the screen from staying open with no content.
        if (view == null) {
            finish();
            return;
        }
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRouteGuideManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRouteGuideManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRouteGuideManager.onDestroy(false);
    }
}
