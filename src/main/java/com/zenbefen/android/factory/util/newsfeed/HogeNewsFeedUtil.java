/*
 * Sends one click report for a feed item to HGLNewsReport under the "newsfeed" platform; null
 * arguments go into the map as null.
 */
package com.zenbefen.android.factory.util.newsfeed;

import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the recommendation feed which of its items was opened.
 */
public class HogeNewsFeedUtil {

    public static void trackNewsClick(String id, String channelTag, String infoType) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "click");
        map.put("id", id);
        map.put("channelTag", channelTag);
        map.put("infoType", infoType);
        HGLNewsReport.sendNewsReportByPlat(map, "newsfeed");
    }
}
