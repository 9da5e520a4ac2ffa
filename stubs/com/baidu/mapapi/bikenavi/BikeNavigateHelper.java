/*
 * Stand-in for the Baidu map navigation SDK's com.baidu.mapapi.bikenavi.BikeNavigateHelper: the navigation engine is a native library that is not here, so the engine never starts. Init reports failure; a route plan reports a failure.
 */
package com.baidu.mapapi.bikenavi;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener;
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener;
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError;
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam;

public class BikeNavigateHelper {
    private static final BikeNavigateHelper INSTANCE = new BikeNavigateHelper();

    public static BikeNavigateHelper getInstance() {
        return INSTANCE;
    }

    public void initNaviEngine(Activity activity, IBEngineInitListener listener) {
        if (listener != null) {
            listener.engineInitFail();
        }
    }

    public void unInitNaviEngine() {
    }

    public void routePlanWithRouteNode(BikeNaviLaunchParam param, IBRoutePlanListener listener) {
        if (listener != null) {
            listener.onRoutePlanStart();
            listener.onRoutePlanFail(BikeRoutePlanError.SERVER_UNUSUAL);
        }
    }

    /** The guide view of a started navigation: none without the engine. */
    public View onCreate(Activity activity) {
        return null;
    }

    public boolean startBikeNavi(Activity activity) {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }
}
