/*
 * Sends one report per menu tap to HGLNewsReport as a map holding the action "ucenter_menu", the
 * module sign and the menu name, each put in as given.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics of the user centre: which menu entry was tapped.
 */
public class UserCenterReportUtil {

    public static void reportUCenterMenu(Context context, String sign, String menuName) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "ucenter_menu");
        map.put("module_sign", sign);
        map.put("menu_name", menuName);
        HGLNewsReport.sendNewsReportWithDict(map);
    }
}
