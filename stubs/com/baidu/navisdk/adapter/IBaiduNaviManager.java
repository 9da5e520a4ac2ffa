/*
 * Stand-in for the Baidu car navigation SDK's com.baidu.navisdk.adapter.IBaiduNaviManager: the car navigation SDK's entry.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;

import com.baidu.navisdk.adapter.struct.BNaviInitConfig;

public interface IBaiduNaviManager {
    boolean isInited();

    void enableOutLog(boolean enable);

    void init(Context context, BNaviInitConfig config);

    interface INaviInitListener {
        void initStart();

        void initSuccess();

        void initFailed(int errCode);

        void onAuthResult(int status, String msg);
    }
}
