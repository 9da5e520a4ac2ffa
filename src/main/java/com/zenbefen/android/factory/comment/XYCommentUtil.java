/*
 * Converts between a module name and its prefixed id: getXYModuleId adds "xy_" and
 * getRequestSourceType strips it, so "news" becomes "xy_news" and then "news" again. Both return
 * "" for null or empty input.
 */
package com.zenbefen.android.factory.comment;

import android.text.TextUtils;

/**
 * Names the XY member centre gives the app's modules: a module's XY id, and the source type that
 * comments on its contents are filed under.
 */
public class XYCommentUtil {

    public static String getXYModuleId(String module) {
        if (TextUtils.isEmpty(module)) {
            return "";
        }
        // Input that already carries the prefix gets it again, so "xy_a" becomes "xy_xy_a", and a
        // single strip returns "xy_a".
        return "xy_" + module;
    }

    public static String getRequestSourceType(String xyModuleId) {
        if (TextUtils.isEmpty(xyModuleId)) {
            return "";
        }
        return xyModuleId.startsWith("xy_") ? xyModuleId.substring(3) : xyModuleId;
    }
}
