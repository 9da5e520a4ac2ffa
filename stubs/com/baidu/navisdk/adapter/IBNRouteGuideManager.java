/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.IBNRouteGuideManager: the guide
 * view of a planned route.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public interface IBNRouteGuideManager {
    View onCreate(Activity activity);

    void onResume();

    void onPause();

    void onDestroy(boolean isNeedClearData);
}
