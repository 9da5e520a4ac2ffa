/*
 * Reports an outside-link click of a list item to HGLNewsReport as a flat map of action, id,
 * title, link and module.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * News statistics of list contents.
 */
public class NewsJsonUtil {

    /** Reports that a content which opens an outside link was opened. */
    public static void onNewsStatiticsAction(Context context, Harvest9ItemBean bean) {
        // A fresh map for each report; the bean must not be null, though any of its fields may go
        // in as null.
        Map<String, String> map = new HashMap<>();
        map.put("action", "outlink_click");
        map.put("id", bean.getId());
        map.put("title", bean.getTitle());
        map.put("outlink", bean.getOutlink());
        map.put("module_id", bean.getModule_id());
        HGLNewsReport.sendNewsReportWithDict(map);
    }
}
