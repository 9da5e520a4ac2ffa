/*
 * Live TV helpers that work out a live show's status from start and end time strings and check
 * whether a view is visible in the window. getLiveState builds on isLiving and then compares the
 * current time with the start time to tell a show that has not started from one that has ended.
 */
package com.nornezo.cbn.ui.antui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.TimeUtils;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * description： 电视台 直播utils集合
 */
public class TvUtils {

    public static String getLiveState(String start_time, String end_time) {
        // Missing times count as live, because isLiving returns true when either string is empty.
        if (isLiving(start_time, end_time))
            return "直播中";
        else if (TimeUtils.getNowMills() < TimeUtils.string2Millis(start_time))
            return "直播未开始";
        else
            return "直播结束";
    }

    /**
     * 判断view是否显示在RecyclerView可视区域内
     */
    public static boolean getLocalVisibleRect(Context context, View view,int offset) {
        // The display size gives the rectangle that getLocalVisibleRect later fills with the
        // visible part of the view.
        Point point = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
        Rect rect = new Rect(0, 0, point.x, point.y);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // An offset of 10 adds about 10 dp in pixels to the view's window y, and that shifted y is
        // kept in the view's tag for callers to read.
        location[1]+=AutoSizeUtils.dp2px(context,offset);
        view.setTag(location[1]);
        // This is true when any part of the view is visible, not only when all of it is.
        if (view.getLocalVisibleRect(rect))
            return true;
        return false;
    }


    /**
     * description：通过开始和结束时间判断直播状态
     *
     * @param start_time 开始时间
     * @param end_time   结束时间
     */
    public static boolean isLiving(String start_time, String end_time) {
        // Empty input is treated as live rather than as not started or ended.
        if (ObjectUtils.isEmpty(start_time) || ObjectUtils.isEmpty(end_time)) {
            return true;
        }
        long startLong = TimeUtils.string2Millis(start_time);
        long endLong = TimeUtils.string2Millis(end_time);
        // Both comparisons are strict, so a show is live only strictly between its start and end
        // instants.
        if ((TimeUtils.getNowMills() > startLong) && TimeUtils.getNowMills() < endLong) {
            return true;
        } else {
            return false;
        }
    }
}
