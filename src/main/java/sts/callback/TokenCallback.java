/*
 * Receives token results from a request implementation, clears the loading flag on utils, and logs
 * the outcome. When a user callback is set, it posts a FailedTokenNotifier or SuccessTokenNotifier
 * to utils.mainHandler, so the user callback runs on that handler's thread and not the network
 * thread.
 */
package sts.callback;

import com.nornezo.stshelper.Iinterface.StsServerInterface;
import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;
import com.nornezo.stshelper.utils.STSLog;

public class TokenCallback implements StsServerInterface {

    public final STSUtils utils;

    public TokenCallback(STSUtils stsUtils) {
        utils = stsUtils;
    }


    @Override
    public void getTokenFailed(String errorCode, String msg) {

        STSUtils.setLoading(utils, false);
        STSLog.logError("StsServer Failed to get a token. msg = " + msg);
        if (utils.callback != null) {
            utils.mainHandler.post(new FailedTokenNotifier(utils, errorCode, msg));
        }
    }

    @Override
    public void getTokenSuccess(CredentialsBean bean) {
        STSUtils.setLoading(utils, false);
        // Credentials are stored on utils before any notification, so they are kept even when no
        // user callback is registered.
        utils.credentials = bean;
        utils.credentials.StsExpireTimeMs = bean.StsExpireTimeMs;
        STSLog.logInfo("StsServer success ！ expire time = " + bean.StsExpireTimeMs);
        if (utils.callback != null) {
            utils.mainHandler.post(new SuccessTokenNotifier(utils, bean));
        }

    }

}
