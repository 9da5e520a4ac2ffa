// Stand-in for the chinaums unified pay SDK's com.chinaums.pppay.unify.UnifyPayPlugin (a payment service, not served).
// This host has none of the wallets it hands payments to: a request opens no wallet, and nothing is paid.
package com.chinaums.pppay.unify;

import android.content.Context;

public final class UnifyPayPlugin {
    private static UnifyPayPlugin instance;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) instance = new UnifyPayPlugin();
        return instance;
    }

    /** Hands the payment to the wallet of its channel; there is none here, so it stays unpaid. */
    public void sendPayRequest(UnifyPayRequest request) {
        android.util.Log.i("UnifyPayPlugin", "no wallet for channel " + request.payChannel + ": unpaid");
    }
}
