/*
 * Sends a comment event for a short video to the cloud statistics through
 * CloudStatisticsUtil.sendContent, together with the given share bean.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.statistics.bean.StatsEventType;

/** Statistics of the short video screens. */
public class ShortVideoStatisticUtil {

    /** A comment was posted on a short video: reported to the cloud statistics as a comment. */
    public static void commentSucessUploadStatitic(Context context, String content, CloudStatisticsShareBean bean) {
        // The event type is passed as its value taken from StatsEventType rather than as the enum
        // itself.
        CloudStatisticsUtil.sendContent(context, bean, StatsEventType.comment.getValue());
    }
}
