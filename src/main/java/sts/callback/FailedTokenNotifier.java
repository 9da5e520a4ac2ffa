/*
 * Runnable that passes a stored failure code and message to utils.callback.getTokenFailed when
 * run, so the call can be posted to another thread.
 */
package sts.callback;

import com.nornezo.stshelper.STSUtils;

public class FailedTokenNotifier implements Runnable {

    public final STSUtils utils;
    public final String code;
    public final String message;

    public FailedTokenNotifier(STSUtils utils, String errorCode, String msg) {

        this.utils = utils;
        this.code = errorCode;
        this.message = msg;
    }

    @Override
    public void run() {
        utils.callback.getTokenFailed(code, message);
    }
}
