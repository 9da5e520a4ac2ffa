package com.zenbefen.android.factory.member;

import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.lib_architecture.util.CommonMethods;

/**
 * The signed-in member as the factory screens see it: the member token kept in {@link Variable},
 * taken from the app's own sign-in when the factory has none yet.
 */
public class MemberManager {

    public static boolean isUserLogin() {
        return !TextUtils.isEmpty(getUserToken());
    }

    public static String getUserToken() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            String token = CommonMethods.Companion.getToken();
            if (!TextUtils.isEmpty(token)) Variable.SETTING_USER_TOKEN = token;
        }
        return Variable.SETTING_USER_TOKEN;
    }

    /** The member id favourites are kept under; empty when nobody is signed in. */
    public static String getCurrentUserMemberIdForFavor() {
        return isUserLogin() && Variable.SETTING_USER_ID != null ? Variable.SETTING_USER_ID : "";
    }
}
