// Stand-in for DCloud's io.dcloud.feature.sdk.DCUniMPSDK, the uni-MP mini-program engine, which is
// not served: it answers as a host without the engine does. Initialising finishes unsuccessfully,
// no mini-program is installed, releasing a wgt fails (code -1) and opening one throws.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.sdk.Interface.IUniMPOnCloseCallBack;
import io.dcloud.feature.unimp.config.IUniMPReleaseCallBack;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

public class DCUniMPSDK {
    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    private IOnUniMPEventCallBack eventCallBack;
    private IUniMPOnCloseCallBack closeCallBack;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public boolean isInitialize() {
        return false;
    }

    public void initialize(Context context, DCSDKInitConfig config, IDCUniMPPreInitCallback callback) {
        if (callback != null) {
            callback.onInitFinished(false);
        }
    }

    public boolean isExistsApp(String appId) {
        return false;
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration config, IUniMPReleaseCallBack callBack) {
        if (callBack != null) {
            callBack.onCallBack(-1, "uni-MP engine not available");
        }
    }

    public IUniMP openUniMP(Context context, String appId) throws Exception {
        throw new Exception("uni-MP engine not available");
    }

    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration) throws Exception {
        throw new Exception("uni-MP engine not available");
    }

    /**
     * This callback is only stored here, like the close callback below: no mini-program runs, so
     * neither is ever called, whereas DCloud's SDK calls them on mini-program events and closes.
     */
    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void setUniMPOnCloseCallBack(IUniMPOnCloseCallBack callBack) {
        closeCallBack = callBack;
    }
}
