/*
 * Builds fresh field maps for news statistics reports; each method fixes an action name, copies
 * the given values and sends nothing itself. The menu, column and by-code maps hold text values.
 * The content, page and video maps hold Objects, so callers can add non-text data. The page
 * methods start from a copy of the caller's data and then set their own keys.
 */
package com.zenbefen.android.factory.util.statistics;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the fields of a news statistics report.
 */
public class NewsReportDataUtil {

    /** A tap on a menu entry: its content type, module, title, column, the chosen name and its id. */
    public static Map<String, String> getMenuClickParams(Context context, String contentType, String moduleId, String title,
                                                         String columnId, String name, String id) {
        // Null arguments go in as null values, which HashMap allows, and are not skipped.
        Map<String, String> map = new HashMap<>();
        map.put("action", "menu_click");
        map.put("content_type", contentType);
        map.put("module_id", moduleId);
        map.put("title", title);
        map.put("column_id", columnId);
        map.put("name", name);
        map.put("id", id);
        return map;
    }

    /** An action on a menu entry (a topic opened from a list, ...): the kind of entry and its title. */
    public static Map<String, String> getMenuActionParams(Context context, String menuType, String title) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "menu_action");
        map.put("menu_type", menuType);
        map.put("title", title);
        return map;
    }

    /** A column (tab) shown: its id, title and module. */
    public static Map<String, String> getColumnParams(Context context, String columnId, String columnName, String moduleId) {
        Map<String, String> map = new HashMap<>();
        map.put("action", "column_show");
        map.put("column_id", columnId);
        map.put("column_name", columnName);
        map.put("module_id", moduleId);
        return map;
    }

    /** An action (the event type) on a content, reported under the platform's event code. */
    public static Map<String, String> getContentDataByCode(Context context, String code, CloudStatisticsShareBean bean, String eventType) {
        // A null bean leaves only code and event_type in the map.
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("event_type", eventType);
        if (bean != null) {
            map.put("id", bean.getId());
            map.put("content_id", bean.getContent_id());
            map.put("column_id", bean.getColumn_id());
            map.put("module_id", bean.getModule_id());
            map.put("title", bean.getTitle());
        }
        return map;
    }

    /** An action (op_type: click, like, ...) on a content. */
    public static HashMap<String, Object> getContentDataParams(Context context, CloudStatisticsShareBean bean, String opType) {
        // With a null bean only action and op_type are set; bundle_id is added here but not in the
        // by-code map.
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "content");
        map.put("op_type", opType);
        if (bean != null) {
            map.put("id", bean.getId());
            map.put("content_id", bean.getContent_id());
            map.put("column_id", bean.getColumn_id());
            map.put("module_id", bean.getModule_id());
            map.put("bundle_id", bean.getBundle_id());
            map.put("title", bean.getTitle());
        }
        return map;
    }

    /** An action on a content of the given content type (contribute, ...). */
    public static HashMap<String, Object> getContentDataParams(Context context, CloudStatisticsShareBean bean, String opType, String contentType) {
        // content_type is added on top of the base map and replaces none of its keys.
        HashMap<String, Object> map = getContentDataParams(context, bean, opType);
        map.put("content_type", contentType);
        return map;
    }

    /** A page (its title, under the module sign) begins to show; the page's data goes with it. */
    public static HashMap<String, Object> getPageStartParams(String sign, String pageTitle, HashMap<String, Object> data) {
        // Example: sign "news", title "Home" and data {"id":"7"} give id "7", action "page_start",
        // sign "news" and page_title "Home".
        return getPageParams("page_start", sign, pageTitle, data);
    }

    /** A page stops showing. */
    public static HashMap<String, Object> getPageEndParams(String sign, String pageTitle, HashMap<String, Object> data) {
        return getPageParams("page_end", sign, pageTitle, data);
    }

    /**
     * The caller's data is copied first and the fixed keys written after, so an action, sign or
     * page_title inside data is overwritten; the data map itself is never changed.
     */
    private static HashMap<String, Object> getPageParams(String action, String sign, String pageTitle, HashMap<String, Object> data) {
        HashMap<String, Object> map = new HashMap<>();
        if (data != null) {
            map.putAll(data);
        }
        map.put("action", action);
        map.put("sign", sign);
        map.put("page_title", pageTitle);
        return map;
    }

    /** A page begins to show, with the page tag the event tracking names it by. */
    public static HashMap<String, Object> getPageStartParams(String sign, String pageTitle,
                                                             com.zenbefen.android.statistics.util.EventTrackNameUtil.EventTrackPageTag tag,
                                                             HashMap<String, Object> data) {
        HashMap<String, Object> map = getPageStartParams(sign, pageTitle, data);
        // A null tag is sent as an empty page_tag; any other tag is sent as its enum constant's
        // name.
        map.put("page_tag", tag == null ? "" : tag.name());
        return map;
    }

    /**
     * The end-of-page map, with the same page_tag rule as the start form, so a page's start and
     * end can be matched by tag.
     */
    public static HashMap<String, Object> getPageEndParams(String sign, String pageTitle,
                                                           com.zenbefen.android.statistics.util.EventTrackNameUtil.EventTrackPageTag tag,
                                                           HashMap<String, Object> data) {
        HashMap<String, Object> map = getPageEndParams(sign, pageTitle, data);
        map.put("page_tag", tag == null ? "" : tag.name());
        return map;
    }

    /** A video stops playing: which, its length, and whether it had played to its end. */
    public static HashMap<String, Object> getVideoStopParams(String id, String title, String duration, boolean complete) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", "video_stop");
        map.put("id", id);
        map.put("title", title);
        map.put("duration", duration);
        // is_complete is sent as "1" or "0", not as a boolean; duration is passed through as the
        // text given.
        map.put("is_complete", complete ? "1" : "0");
        return map;
    }
}
