/*
 * Reports page-view statistics for a fragment from its lifecycle events and shares the
 * previous-page fields in StatisitcsHelper with the activity observer. Resume sends an entry event
 * only for a visible fragment with isPageView set, after refreshing its page info and recording
 * the start time. Pause sends an exit event with the elapsed time for a visible fragment and
 * advances the previous-page chain, and stop rolls that chain back when the app is not in the
 * foreground. Unlike the activity observer, no canReport check is made and no args are sent.
 */
package com.nornezo.cbn.base.staistic;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.nornezo.cbn.base.fragment.WasuBaseFragment;
import com.nornezo.cbn.base.staistic.entity.PageInfoEntity;
import com.nornezo.cbn.common.logger.Logger;
import com.nornezo.cbn.common.utilcode.util.ObjectUtils;
import com.nornezo.cbn.common.utilcode.util.ProcessUtils;

public class FragmentLifecycleObserver implements LifecycleObserver
{
    /**
     * Set on each reported resume and subtracted on pause to get the duration.
     */
    private long mFragmentStartTime ;
    private String mRreadId;


    public FragmentLifecycleObserver() {
        this.mFragmentStartTime = 0L;
        this.mRreadId = String.valueOf(System.currentTimeMillis());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startFragmentListener(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void enterFragmentListener(){
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseFragmentListener(LifecycleOwner owner){
        Logger.e("pauseFragmentListener:onPause");
        WasuBaseFragment fragment = (WasuBaseFragment) owner;
        // The page info is read without refreshing it, so the exit event uses the values last
        // stored by setPageTypeName.
        PageInfoEntity pageInfo =  fragment.getPageTypeName();

        // Only visibility gates the exit event; isPageView is not checked here as it is on resume.
        if ( !fragment.isHidden()){

            long currentTimeMillis = System.currentTimeMillis();

            int pageStatus = 1;//进入0或退出1
            long pageDuration = currentTimeMillis - mFragmentStartTime;
            // Read before the update below, so the exit event carries the page that came before
            // this one.
            String pre_page_type = StatisitcsHelper.PRE_PAGE_TYPE;
            String pre_page_name = StatisitcsHelper.PRE_PAGE_NAME;

            StatisitcsHelper.pageView(mRreadId,fragment.isForcePageView,pageStatus,pageDuration,pre_page_type,pre_page_name,
                    pageInfo.getPageType(),pageInfo.getPageName());

            // A page with a non-empty type and name that differs from the stored previous name
            // becomes the new previous page, and the old pair moves to the LAST_ fields for stop
            // to restore.
            if (!ObjectUtils.isEmpty(pageInfo.getPageType())
                    && !ObjectUtils.isEmpty(pageInfo.getPageName())
                    && !StatisitcsHelper.PRE_PAGE_NAME.equals(pageInfo.getPageName())){
                StatisitcsHelper.LAST_PRE_PAGE_TYPE = StatisitcsHelper.PRE_PAGE_TYPE;
                StatisitcsHelper.LAST_PRE_PAGE_NAME = StatisitcsHelper.PRE_PAGE_NAME;
                StatisitcsHelper.PRE_PAGE_TYPE = pageInfo.getPageType() == null? "":pageInfo.getPageType();
                StatisitcsHelper.PRE_PAGE_NAME = pageInfo.getPageName() != null?pageInfo.getPageName():"";
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeFragmentListener(LifecycleOwner owner){
        Logger.e("resumeFragmentListener:onResume");
        WasuBaseFragment fragment = (WasuBaseFragment)owner;
        PageInfoEntity pageInfo;


        // Both visibility and isPageView must hold; otherwise nothing is sent and the start time
        // keeps its earlier value.
        if(!fragment.isHidden()  && fragment.isPageView){
                fragment.setPageTypeName();
                pageInfo  = fragment.getPageTypeName();

                mFragmentStartTime = System.currentTimeMillis();

                int pageStatus = 0;//进入0或退出1
                String pre_page_type = StatisitcsHelper.PRE_PAGE_TYPE;
                String pre_page_name = StatisitcsHelper.PRE_PAGE_NAME;

                StatisitcsHelper.pageView(mRreadId,fragment.isForcePageView,pageStatus,0,pre_page_type,pre_page_name,
                        pageInfo.getPageType(),pageInfo.getPageName());
            }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopFragmentListener(LifecycleOwner owner) {
        WasuBaseFragment fragment = (WasuBaseFragment) owner;
        // Foreground state is checked through the fragment's context. The rollback matches the
        // activity observer and applies only when the fragment has page info with a type.
        if(!ProcessUtils.isForeground(fragment.getContext())){
            //app退到后台，使主页前驱一致
            if(ObjectUtils.isNotEmpty(fragment.mPageInfo) && ObjectUtils.isNotEmpty(fragment.mPageInfo.getPageType())){
                StatisitcsHelper.PRE_PAGE_TYPE = StatisitcsHelper.LAST_PRE_PAGE_TYPE;
                StatisitcsHelper.PRE_PAGE_NAME = StatisitcsHelper.LAST_PRE_PAGE_NAME;
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void exitFragmentListener(){
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void anyFragmentListener(LifecycleOwner owner){
    }
}
