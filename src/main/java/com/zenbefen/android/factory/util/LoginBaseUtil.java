/*
 * Writes a login statistic as a debug log line under the tag "statistics".
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.util.LogUtil;

/** What the login screens share: the member's statistics after a login. */
public class LoginBaseUtil {

    /** Reports the member who signed in (action: login) and the way they did it. */
    public static void sendStatisticsUserInfo(UserBean user, String action, String loginType) {
        if (user == null) return;
        // The line reads, e.g., "login member=12 type=phone"; a null user logs nothing.
        LogUtil.d("statistics", action + " member=" + user.getMember_id() + " type=" + loginType);
    }
}
