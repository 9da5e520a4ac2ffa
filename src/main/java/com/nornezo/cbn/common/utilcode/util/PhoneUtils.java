/*
 * Turns the SIM operator code into a carrier name for a fixed set of codes; any other code is
 * returned as it is, and a missing telephony service or null operator gives an empty string.
 */
package com.nornezo.cbn.common.utilcode.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    public static String getSimOperatorByMnc() {
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getSimOperator() : null;
        if (operator == null) return "";
        switch (operator) {
            case "46000": case "46002": case "46007": case "46020":
                return "中国移动";
            case "46001": case "46006": case "46009":
                return "中国联通";
            case "46003": case "46005": case "46011":
                return "中国电信";
            default:
                return operator;
        }
    }
}
