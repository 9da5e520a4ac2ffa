// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (the UnionPay/Cloud QuickPass payment plug-in, not served).
// This host has no UnionPay plug-in: startPay starts nothing and answers PLUGIN_NOT_FOUND, so nothing is paid.
package com.unionpay;

import android.app.Activity;

public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private UPPayAssistEx() {
    }

    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
