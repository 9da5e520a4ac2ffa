/*
 * Turns a null outlink into "" and passes both links and the bundle to Go2Util.goTo, returning its
 * result.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens a user-centre entry: its own link when it has one, else the built-in module link.
 */
public class UserCenterGo2Util {

    public static boolean goBuiltInLink(Context context, String moduleLink, String outlink, Bundle bundle) {
        return Go2Util.goTo(context, moduleLink, TextUtils.isEmpty(outlink) ? "" : outlink, "", bundle);
    }
}
