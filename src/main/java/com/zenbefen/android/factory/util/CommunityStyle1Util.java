/*
 * Gives the community style 1 screens the common community helpers by inheritance, re-exposes
 * goToHomePage as a plain forwarding entry point, and checks whether another app is installed.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;

/**
 * The community style 1 screens' helpers: the common community ones, with the user home page
 * open to the screens outside this package.
 */
public class CommunityStyle1Util extends CommunityCommonUtil {

    /** Opens the home page of the user in data ("user_id"). */
    public static void goToHomePage(Context context, String sign, Bundle data) {
        CommunityCommonUtil.goToHomePage(context, sign, data);
    }

    /** Whether the app with that package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Any lookup failure, including a package that isn't installed, gives false. Flags 0
            // asks for no extra package details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
