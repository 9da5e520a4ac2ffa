/*
 * Counts down to an absolute timestamp set through setOriStartTime, which must be called before
 * noticeStartTimes. noticeStartTimes takes one reading at once and, unless the target has already
 * passed, schedules a task every 1000 ms that switches to the activity's UI thread and recomputes.
 * Each reading goes to the listener as hours, minutes and seconds. When the remaining time reaches
 * zero, the scheduler is released, isRecreate is raised, and onCountDown(0,0,0) is followed by
 * onEnd. stopNoticeTimes releases the scheduler early.
 */
package com.zenbefen.android.factory.util;

import android.app.Activity;

import com.zenbefen.android.util.ThreadPoolUtil;

import java.util.concurrent.ScheduledExecutorService;

public class Spot14Timer {

    /**
     * Non-null only while a repeating tick is scheduled, and set back to null wherever it is
     * released.
     */
    private ScheduledExecutorService scheduledExecutorServiceNotice;// 倒计时定时器

    private OnCountDownListener endListener;

    /**
     * Becomes true the first time the countdown reaches zero, and nothing in this class clears it.
     */
    private boolean isRecreate = false;

    /**
     * Target time in epoch milliseconds; at zero or below, each reading returns without calling
     * the listener.
     */
    private long startTime;

    public boolean isRecreate() {
        return isRecreate;
    }

    public void setOriStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void noticeStartTimes(final Activity activity, OnCountDownListener endListener) {

        this.endListener = endListener;

        // Checked before the immediate reading below, which already delivers the end callbacks for
        // a past target, so no repeating task is started in that case.
        boolean ended = startTime > 0 && startTime <= System.currentTimeMillis();
        setNoticeStartDate();
        if (ended) {
            return;
        }
        try {
            scheduledExecutorServiceNotice = ThreadPoolUtil.executeScheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    // Listener callbacks run on the activity's main thread, where Android views
                    // may be updated.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setNoticeStartDate();

                        }
                    });
                }
            },
                    1000,
                    1000);
        } catch (Exception e) {
            e.printStackTrace();
            if (scheduledExecutorServiceNotice != null) {
                ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                scheduledExecutorServiceNotice = null;
            }
        }
    }

    /**
     * 每秒计算剩余时间并回调
     */
    private void setNoticeStartDate() {

        try {

            if (startTime <= 0) {
                return;
            }
            long diffDate = startTime - System.currentTimeMillis();
            if (diffDate <= 0) {//倒计时结束
                if (scheduledExecutorServiceNotice != null) {
                    ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
                    scheduledExecutorServiceNotice = null;
                }
                if (!isRecreate) {
                    isRecreate = true;
                }
                if (endListener != null) {
                    endListener.onCountDown(0, 0, 0);
                    endListener.onEnd();
                }
                return;
            }
            // For 3,725,000 ms left: 3725 s gives hour 1, minute (3725-3600)/60 = 2 and second
            // 3725-(62*60) = 5.
            int hour = (int) (diffDate / 1000) / 3600;// 时
            int minute = (int) ((diffDate / 1000 - hour * 3600) / 60);// 分
            int second = (int) (diffDate / 1000 - ((hour * 60 + minute) * 60));// 秒

            if (endListener != null) {
                endListener.onCountDown(hour, minute, second);
            }
        } catch (Exception e) {
            if (endListener != null) {
                endListener.onCountDown(0, 0, 0);
            }
        }
    }

    public void stopNoticeTimes() {
        if (scheduledExecutorServiceNotice != null) {
            ThreadPoolUtil.releaseThreadPool(scheduledExecutorServiceNotice);
            scheduledExecutorServiceNotice = null;
        }
    }

    public interface OnCountDownListener {

        void onCountDown(int hour, int minute, int second);

        void onEnd();

    }


}
