/*
 * Turns a content's statistics bean and an event name into a flat field map, then hands that map
 * to HGLNewsReport under the "cloud" platform.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one content event (a click, a like, a play's duration) with the content's fields to the
 * cloud statistics.
 */
public class CloudStatisticsUtil {

    /**
     * A null bean sends nothing; null fields of a non-null bean go into the map as null values.
     */
    public static void sendContent(Context context, CloudStatisticsShareBean bean, String event) {
        if (bean == null) {
            return;
        }
        HGLNewsReport.sendNewsReportByPlat(fields(bean, event), "cloud");
    }

    /**
     * Duration events take the same path and carry the same fields as every other event.
     */
    public static void sendDuraContent(Context context, CloudStatisticsShareBean bean, String event) {
        sendContent(context, bean, event);
    }

    private static Map<String, String> fields(CloudStatisticsShareBean bean, String event) {
        // A new map is built on each call, so calls share no state; it always has the same ten
        // keys.
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("site_id", bean.getSite_id());
        map.put("bundle_id", bean.getBundle_id());
        map.put("module_id", bean.getModule_id());
        map.put("column_id", bean.getColumn_id());
        map.put("column_name", bean.getColumn_name());
        map.put("content_id", bean.getContent_id());
        map.put("content_fromid", bean.getContent_fromid());
        map.put("title", bean.getTitle());
        map.put("publish_time", bean.getPublish_time());
        return map;
    }
}
