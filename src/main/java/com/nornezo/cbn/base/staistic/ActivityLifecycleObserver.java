/*
 * Reports page-view statistics for an activity from its lifecycle events. On resume it has the
 * activity refresh its page info, records the start time and sends an entry event. On pause it
 * sends an exit event with the time spent since then and moves the shared previous-page fields in
 * StatisitcsHelper forward. On stop, when the app is no longer in the foreground, it rolls those
 * fields back to the pair saved one step earlier; the handlers that receive the owner cast it to
 * WasuBaseActivity.
 */
package com.nornezo.cbn.base.staistic;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.nornezo.cbn.base.activity.WasuBaseActivity;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.ProcessUtils;

public class ActivityLifecycleObserver implements LifecycleObserver
{
    /**
     * Set at construction and again on each reported resume; pause subtracts it to get the
     * duration.
     */
    private long mActivityStartTime = 0;
    /**
     * A timestamp string taken once at construction and sent with every page view from this
     * observer, so the entry and exit events of one activity share it.
     */
    private String mRreadId;


    public ActivityLifecycleObserver() {
        this.mRreadId = String.valueOf(System.currentTimeMillis());
        this.mActivityStartTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startActivityListener(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void enterActivityListener(){

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void exitActivityListener(){


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseActivityListener(LifecycleOwner owner) {
        Logger.e("pauseActivityListener:onPause");
        WasuBaseActivity activity = (WasuBaseActivity) owner;
        PageInfoEntity pageInfo ;
        pageInfo = activity.getPageTypeName();
        // getCanReport must be true for anything to be sent; when it is false, the previous-page
        // fields are also left unchanged.
        if (!pageInfo.getCanReport()){
            //不上报
            Logger.e("pauseActivityListener: do not report");
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        int pageStatus = 1;//进入0或退出1
        // For example, a resume at 10,000 ms and a pause at 13,500 ms give 3,500 ms. If the resume
        // was not reported, the start time is still the one from construction or from an earlier
        // resume.
        long pageDuration = currentTimeMillis - mActivityStartTime;

        // The previous page is read before it is updated below, so the exit event names the page
        // before this one, not this page.
        String pre_page_type = StatisitcsHelper.PRE_PAGE_TYPE;
        String pre_page_name = StatisitcsHelper.PRE_PAGE_NAME;

        StatisitcsHelper.pageView(mRreadId,activity.isForcePageView,pageStatus,pageDuration,pre_page_type,pre_page_name,pageInfo.getPageType()
                ,pageInfo.getPageName(),pageInfo.getArgs());

        // Only a page with a non-empty type and name that differs from the stored previous name
        // moves the chain forward. The old previous pair is kept in the LAST_ fields so that stop
        // can restore it, and returning to the same page name leaves both pairs unchanged.
        if (!ObjectUtils.isEmpty(pageInfo.getPageType())
                && !ObjectUtils.isEmpty(pageInfo.getPageName())
                && !StatisitcsHelper.PRE_PAGE_NAME.equals(pageInfo.getPageName())){
            StatisitcsHelper.LAST_PRE_PAGE_TYPE = StatisitcsHelper.PRE_PAGE_TYPE;
            StatisitcsHelper.LAST_PRE_PAGE_NAME = StatisitcsHelper.PRE_PAGE_NAME;
            StatisitcsHelper.PRE_PAGE_TYPE = pageInfo.getPageType() == null? "":pageInfo.getPageType();
            StatisitcsHelper.PRE_PAGE_NAME = pageInfo.getPageName() != null?pageInfo.getPageName():"";
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeActivityListener(LifecycleOwner owner) {
        Logger.e("resumeActivityListener:onResume");
        WasuBaseActivity activity = (WasuBaseActivity) owner;

        // setPageTypeName runs before the page info is read, so the entry event carries the
        // current values.
        activity.setPageTypeName();
        PageInfoEntity pageInfo  = activity.getPageTypeName();
        if (!pageInfo.getCanReport()){
            //不上报
            Logger.e("resumeActivityListener: do not report");
            return;
        }
        mActivityStartTime = System.currentTimeMillis();
        //进入
        int pageStatus = 0;//进入0或退出1
        String pre_page_type = StatisitcsHelper.PRE_PAGE_TYPE;
        String pre_page_name = StatisitcsHelper.PRE_PAGE_NAME;
        // Entry events always send a duration of 0.
        StatisitcsHelper.pageView(mRreadId,activity.isForcePageView,pageStatus,0,pre_page_type,pre_page_name,pageInfo.getPageType(),
                pageInfo.getPageName(),pageInfo.getArgs());


    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopActivityListener(LifecycleOwner owner) {
        WasuBaseActivity activity = (WasuBaseActivity) owner;
        // In the background the previous page is set back to the LAST_ pair saved at the last
        // pause, so on return this page's predecessor matches the one it had before leaving.
        if(!ProcessUtils.isForeground(activity)){
            //app退到后台，使主页前驱一致
            if(ObjectUtils.isNotEmpty(activity.mPageInfo) && ObjectUtils.isNotEmpty(activity.mPageInfo.getPageType())){
                StatisitcsHelper.PRE_PAGE_TYPE = StatisitcsHelper.LAST_PRE_PAGE_TYPE;
                StatisitcsHelper.PRE_PAGE_NAME = StatisitcsHelper.LAST_PRE_PAGE_NAME;
            }
        }
    }
}
