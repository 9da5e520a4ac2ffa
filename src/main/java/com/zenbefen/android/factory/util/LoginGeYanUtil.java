/*
 * Wraps the GeYan one-click login in two steps: onPreLogin asks GeyanLogin to prepare with an 8000
 * ms limit, then onELogin starts the account login through GYManager with LOGIN_TIMEOUT. Each step
 * turns the SDK's response into a message, or a code and message, for the caller's callback, which
 * may be null.
 */
package com.zenbefen.android.factory.util;

import com.g.gysdk.EloginActivityParam;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.GyCallBack;
import com.zenbefen.android.comp_geyan.GeyanLogin;
import com.zenbefen.android.factory.util.thirdlib.GeYanLoginCallBack;
import com.zenbefen.android.factory.util.thirdlib.GeYanPreLoginCallBack;

/** The login screens' way to the GeYan one-click login (pre-login, then the login itself). */
public class LoginGeYanUtil {
    /**
     * Milliseconds given to eAccountLogin; the pre-login passes its own limit of 8000.
     */
    private static final int LOGIN_TIMEOUT = 5000;

    public static void onPreLogin(final GeYanPreLoginCallBack callBack) {
        GeyanLogin.Companion.preLogin(8000, response -> {
            if (callBack != null) callBack.onSuccess(response == null ? null : response.getMsg());
            // The listeners are Kotlin function values, so each returns Unit.
            return kotlin.Unit.INSTANCE;
        }, response -> {
            // A missing response is reported as code -1 with a null message, so the caller still
            // hears of the failure.
            if (callBack != null) callBack.onFail(response == null ? -1 : response.getCode(), response == null ? null : response.getMsg());
            return kotlin.Unit.INSTANCE;
        });
    }

    public static void onELogin(final GeYanLoginCallBack callBack) {
        GYManager.getInstance().eAccountLogin(new EloginActivityParam(), LOGIN_TIMEOUT, new GyCallBack() {
            @Override
            public void onSuccess(GYResponse response) {
                if (callBack != null) callBack.onSuccess(response.getGyuid(), response.getMsg());
            }

            @Override
            public void onFailed(GYResponse response) {
                if (callBack != null) callBack.onFail(response == null ? -1 : response.getCode(), response == null ? null : response.getMsg());
            }
        });
    }
}
