/*
 * Runnable that hands a stored credentials bean to utils.callback.getTokenSuccess when run;
 * TokenCallback posts it on utils.mainHandler so the user callback runs on that handler's thread.
 */
package sts.callback;

import com.nornezo.stshelper.STSUtils;
import com.nornezo.stshelper.bean.CredentialsBean;

public class SuccessTokenNotifier implements Runnable {

    public final STSUtils utils;
    public final CredentialsBean credentials;

    public SuccessTokenNotifier(STSUtils utils, CredentialsBean credentialsBean) {
        this.utils = utils;
        this.credentials = credentialsBean;
    }

    @Override
    public void run() {
        utils.callback.getTokenSuccess(credentials);
    }
}
