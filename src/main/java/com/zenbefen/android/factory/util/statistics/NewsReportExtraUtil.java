/*
 * Packs four given strings into a new map under fixed keys; null arguments are kept as null values
 * and not dropped.
 */
package com.zenbefen.android.factory.util.statistics;

import java.util.HashMap;

/**
 * The extra fields of a TRS statistics report: the page, the action done on it, its kind and its
 * event code.
 */
public class NewsReportExtraUtil {

    public static HashMap<String, String> getTRSExtraParams(String pageName, String action, String type, String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page_name", pageName);
        map.put("action", action);
        map.put("type", type);
        map.put("code", code);
        return map;
    }
}
