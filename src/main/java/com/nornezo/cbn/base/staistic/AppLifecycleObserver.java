/*
 * Measures how long the app is in use from lifecycle events and reports it through
 * StatisitcsHelper. Create, or the first start after a reported stop, records a start time and
 * sends a load event: 0 for create and 1 for a start after a stop. Stop reports the elapsed time
 * and clears the start time, unless the top task's front activity belongs to the plugin runtime
 * package.
 */
package com.nornezo.cbn.base.staistic;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.Utils;

import java.util.List;

public class AppLifecycleObserver implements LifecycleObserver {

    /**
     * Zero means no session is open; start checks it to avoid a second load right after create,
     * and stop reports only when it is non-zero.
     */
    private long mAppStartTime = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void enterAppListener() {
        Logger.e("app:enterAppListener");
        //统计启动时间
        mAppStartTime = System.currentTimeMillis();
        StatisitcsHelper.load(0);
    }

    public boolean isPluginRunning() {
        boolean isRunning = false;
        // Any exception, including one from a null top activity, leaves the result false.
        try {
            ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
            // 获取最近启动任务信息，此处只获取最近的正在运行的一个
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            if (list != null && list.size() > 0) {
                ComponentName cpn = list.get(0).topActivity;
                if (cpn.getClassName().contains("com.nornezo.cbn.plugin.runtime")) {
                    isRunning = true;
                }
            }
        } catch (Exception e) {
        }
        return isRunning;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startAppListener() {
        if(mAppStartTime == 0){
            //统计启动时间
            mAppStartTime = System.currentTimeMillis();
            StatisitcsHelper.load(1);
            Logger.e("app:startAppListener");
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void exitAppListener() {
        Logger.e("app:exitAppListener");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseAppListener() {
        Logger.e("app:pauseAppListener");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeAppListener() {
        Logger.e("app:resumeAppListener");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopAppListener() {
        // While the plugin runtime is on top, the session stays open and its time is counted into
        // the next stop. For example, a start at 1,000 ms and a stop at 61,000 ms report "60000".
        if(!isPluginRunning()){
            if(mAppStartTime != 0){
                long appInTime = System.currentTimeMillis() - mAppStartTime;
                //统计app使用时长
                mAppStartTime = 0;
                StatisitcsHelper.appEnd(String.valueOf(appInTime));
                Logger.e("app:stopAppListener:" + appInTime);
            }
        }
    }
}
