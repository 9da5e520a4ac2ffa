/*
 * Receives the outcome of a DCUniMPSDK wgt release; on code 1 it records the released version as
 * the run version, then opens the mini-program on the main thread through HooSDK.openWgtInternal.
 * Other codes do nothing.
 */
package com.zenbefen.hoosdk.framework;

import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;

import com.zenbefen.hoonet.framework.MainThreadExecutor;

import app.log.Logger2;

public class ReleaseCallback implements IUniMPReleaseCallBack {

    private final String appPath;
    private final boolean postFinish;
    private final HooSDK hooSdk;


    /**
     * releaseHooAppWithPath passes the app id here, so appPath holds that id and is handed to
     * openWgtInternal as its app id.
     */
    public ReleaseCallback(HooSDK hooSdk,String path,boolean finish) {
        this.hooSdk = hooSdk;
        appPath = path;
        postFinish = finish;
    }

    @Override
    public void onCallBack(int pCode, Object pData) {
        // 释放wgt成功
        if (pCode == 1) {
            Logger2.debug("", "openHooAppWithPath ---- 释放wgt完成");
            hooSdk.updateRunAppVersion();

            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    hooSdk.openWgtInternal(appPath, postFinish);
                }
            });
        }
    }
}
