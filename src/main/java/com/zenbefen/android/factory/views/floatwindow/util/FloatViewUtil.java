/*
 * Writes the float player's track as one JSON object under a fixed key, the same key
 * getMusicFromDB reads, which returns the stored JSON text for the reader to parse. Opening and
 * closing the float view go straight to SimpleFloatViewUtil.
 */
package com.zenbefen.android.factory.views.floatwindow.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The float audio player's side of the MixMedia screens: the track (and its programme list, the
 * channel logo, whether it is live) that the float player shows is kept in the cache under
 * {@link #FLOAT_MUSIC_KEY}; the float view itself is SimpleFloatViewUtil's.
 */
public class FloatViewUtil {
    public static final String FLOAT_MUSIC_KEY = "float_music";

    /** Keeps the track the float player shows. */
    public static void saveMusic2DBTask(Context context, VodBean current, List<VodBean> playList, String logo, boolean isLive) {
        // The JSON keys are current, list, logo and isLive; whoever parses getMusicFromDB must use
        // these names.
        Map<String, Object> music = new HashMap<>();
        music.put("current", current);
        // A null list is stored as an empty array, so a reader always finds a list under "list".
        music.put("list", playList != null ? playList : new ArrayList<VodBean>());
        music.put("logo", logo);
        music.put("isLive", isLive);
        Util.save(Util.getFinalDb(), DBListBean.class, JSON.toJSONString(music), FLOAT_MUSIC_KEY);
    }

    /** The track kept for the float player, as saveMusic2DBTask wrote it (null when none). */
    public static String getMusicFromDB() {
        DBListBean bean = Util.find(Util.getFinalDb(), DBListBean.class, FLOAT_MUSIC_KEY);
        // Returns the raw JSON text, not parsed objects.
        return bean != null ? bean.getData() : null;
    }

    /** Shows the float player over the activity, for the bundle's link and picture. */
    public static void showFloatView(Activity activity, Bundle bundle) {
        // A null bundle becomes an empty one, so the service starts with no link to go back to and
        // no picture.
        SimpleFloatViewUtil.openMediaFloat(activity, bundle != null ? bundle : new Bundle());
    }

    public static void closeFloatView(Context context) {
        SimpleFloatViewUtil.closeFloatView(context);
    }
}
