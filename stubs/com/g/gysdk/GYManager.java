// Stand-in for the Geyan (个验) one-click login SDK's com.g.gysdk.GYManager. The carrier one-click login service is
// not on this host: initialisation, pre-login and login each answer onFailed with a "not available" message, and
// no pre-login result is ever valid.
package com.g.gysdk;

public class GYManager {
    private static final GYManager INSTANCE = new GYManager();
    static final String NOT_AVAILABLE = "{\"errorCode\":-1,\"errorDesc\":\"个验一键登录不可用\"}";

    public static GYManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here, so the SDK's debug switch has no effect.
     */
    public void setDebug(boolean debug) {
    }

    public void init(GyConfig config) {
        if (config.getCallBack() != null) {
            config.getCallBack().onFailed(new GYResponse(-1, null, NOT_AVAILABLE));
        }
    }

    public void ePreLogin(int timeout, GyCallBack callBack) {
        callBack.onFailed(new GYResponse(-1, null, NOT_AVAILABLE));
    }

    public void eAccountLogin(EloginActivityParam param, int timeout, GyCallBack callBack) {
        callBack.onFailed(new GYResponse(-1, null, NOT_AVAILABLE));
    }

    public boolean isPreLoginResultValid() {
        return false;
    }
}
