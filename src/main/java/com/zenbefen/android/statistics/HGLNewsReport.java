/*
 * Collects statistics reports in memory and logs each one. Every send builds a new string map that
 * starts from the current extra fields, so setExtraDatas must run before the sends it should
 * affect. Reports are only ever appended, and getReports hands out a copy.
 */
package com.zenbefen.android.statistics;

import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The news statistics reporter: each report (a map of fields, and the platform it is for) is kept
 * in the order sent, with the extra fields set for every report.
 */
public class HGLNewsReport {
    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, String> extraDatas = new HashMap<>();

    public static void setExtraDatas(Map<String, String> extra) {
        extraDatas.clear();
        if (extra != null) extraDatas.putAll(extra);
    }

    public static void sendNewsReportWithDict(Map<String, ?> dict) {
        sendNewsReportByPlat(dict, "");
    }

    public static void sendNewsReportByPlat(Map<String, ?> dict, String plat) {
        if (dict == null) return;
        // A dict field overrides an extra field with the same key; values are stored in their
        // string form, so a count of 3 is kept as "3", and nulls stay null.
        Map<String, String> report = new HashMap<>(extraDatas);
        for (Map.Entry<String, ?> e : dict.entrySet()) {
            report.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
        // plat is put last, so it overrides any "plat" key in dict or in the extras.
        report.put("plat", plat == null ? "" : plat);
        reports.add(report);
        LogUtil.d("HGLNewsReport", report.toString());
    }

    /** The reports sent so far, oldest first. */
    public static List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }
}
