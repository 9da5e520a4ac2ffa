package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CommunityNoteDetailBean;

/**
 * What the community screens share: the count of a new post for the analytics.
 */
public class CommunityUtil {

    /** Counts a new post (event "bbs_post", as the member credit names it) under its plate's title. */
    public static void postStatistics(Context context, CommunityNoteDetailBean bean) {
        if (bean == null) {
            return;
        }
        ThirdStatisticsUtil.onEventMAgent(context, "bbs_post", bean.getForum_title());
    }
}
