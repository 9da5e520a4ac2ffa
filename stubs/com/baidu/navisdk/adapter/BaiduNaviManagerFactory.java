/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.BaiduNaviManagerFactory: the car navigation engine is a native library that is not here: init reports its start and then failure, the SDK stays uninitialised, cruise is off, a route plan reports start and failure, and no guide view exists.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public final class BaiduNaviManagerFactory {
    /** The error code init reports: the engine's native library is missing. */
    public static final int INIT_FAILED_NO_ENGINE = -1;

    private static final IBaiduNaviManager NAVI_MANAGER = new IBaiduNaviManager() {
        @Override
        public boolean isInited() {
            return false;
        }

        @Override
        public void enableOutLog(boolean enable) {
        }

        @Override
        public void init(Context context, BNaviInitConfig config) {
            INaviInitListener listener = config == null ? null : config.getNaviInitListener();
            if (listener != null) {
                listener.initStart();
                listener.initFailed(INIT_FAILED_NO_ENGINE);
            }
        }
    };

    private static final IBNCruiserManager CRUISER_MANAGER = new IBNCruiserManager() {
        @Override
        public boolean isCruiserStarted() {
            return false;
        }

        @Override
        public void stopCruise() {
        }
    };

    private static final IBNRoutePlanManager ROUTE_PLAN_MANAGER = (nodes, preference, extras, handler) -> {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START));
            handler.sendMessage(Message.obtain(handler, IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED));
        }
    };

    private static final IBNRouteGuideManager ROUTE_GUIDE_MANAGER = new IBNRouteGuideManager() {
        @Override
        public android.view.View onCreate(android.app.Activity activity) {
            return null;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy(boolean isNeedClearData) {
        }
    };

    private static IBNTTSManager.IBNOuterTTSPlayerCallback ttsCallback;

    private static final IBNTTSManager TTS_MANAGER = callback -> ttsCallback = callback;

    private BaiduNaviManagerFactory() {
    }

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI_MANAGER;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER_MANAGER;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN_MANAGER;
    }

    public static IBNRouteGuideManager getRouteGuideManager() {
        return ROUTE_GUIDE_MANAGER;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }
}
