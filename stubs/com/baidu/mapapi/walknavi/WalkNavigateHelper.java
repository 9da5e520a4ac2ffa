/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.walknavi.WalkNavigateHelper: the navigation engine is a native library that is not here, so the engine never starts. Init reports failure; a route plan reports a failure.
 */
package com.baidu.mapapi.walknavi;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener;
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener;
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError;
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam;

public class WalkNavigateHelper {
    private static final WalkNavigateHelper INSTANCE = new WalkNavigateHelper();

    public static WalkNavigateHelper getInstance() {
        return INSTANCE;
    }

    public void initNaviEngine(Activity activity, IWEngineInitListener listener) {
        if (listener != null) {
            listener.engineInitFail();
        }
    }

    public void unInitNaviEngine() {
    }

    public void routePlanWithRouteNode(WalkNaviLaunchParam param, IWRoutePlanListener listener) {
        if (listener != null) {
            listener.onRoutePlanStart();
            listener.onRoutePlanFail(WalkRoutePlanError.SERVER_UNUSUAL);
        }
    }

    /** The guide view of a started navigation: none without the engine. */
    public View onCreate(Activity activity) {
        return null;
    }

    public boolean startWalkNavi(Activity activity) {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
