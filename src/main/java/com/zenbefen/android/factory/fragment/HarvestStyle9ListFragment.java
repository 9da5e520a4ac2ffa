/*
 * Abstract list fragment that shows a pull-to-refresh list of items carrying subscription state,
 * builds a grid of sort entries, and plays a clicked video in a floating container over the list.
 * onCreateView inflates the subclass layout, then sets up the main list, the grid and scroll
 * forwarding, and registers for events, which onDestroy unregisters. Pull refresh calls the
 * subclass's getSlideData, load-more calls getContentData, and loadDataFromDB fills the adapter
 * from a cached JSON array. Subscription events rewrite the flags on existing items in place. The
 * video player is created on the first video click and shared with the scroll, orientation and
 * lifecycle callbacks.
 */
package com.zenbefen.android.factory.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9Adapter;
import com.zenbefen.android.factory.adapter.ModHarvestStyle9SubscribeSortAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ItemBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.statistics.CloudEvent;
import com.zenbefen.android.factory.util.statistics.CloudStatisticsUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public abstract class HarvestStyle9ListFragment extends BaseFragment implements SmartRecyclerDataLoadListener {
    protected SmartRecyclerViewLayout smartRecyclerViewLayout;
    protected ViewGroup video_container;
    protected RecyclerView recyclerView;
    protected ModHarvestStyle9SubscribeSortAdapter subscribeSortAdapter;

    protected ModHarvestStyle9Adapter adapter;
    /**
     * Stays null until the first video click, then the same instance is reused, being torn down
     * and re-initialised on each later click.
     */
    protected VideoPlayerOfRecyclerView listVideoPlayer;
    /**
     * Both listeners are fetched from the player on each click, so they always belong to the
     * current playback.
     */
    protected VideoPlayerOfRecyclerView.IListScrollListener listScrollListener;
    protected SmartRecycleMoveListener smartRecycleMoveListener;
    protected ListVideoBean listVideoBean;
    protected Harvest9Helper harvest9Helper;
    /**
     * Copy of Variable.Mix12SubscribeRefreshTime taken by the last refreshAllData pass; an equal
     * value makes the next pass a no-op.
     */
    protected long lastLoadTimeStamp;

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            try {
                Bundle bundle = (Bundle) eventBean.object;
                String id = bundle.getString("id", "");
                // A missing key reads as false, so the matching items are marked unsubscribed.
                boolean isSubscribed = bundle.getBoolean("isSubsbried");
                if (adapter != null && adapter.getItems() != null) {
                    // Every item is cast to Harvest9ItemBean and its subscribe bean is read
                    // directly; a wrong type or a null bean throws into the catch, which falls
                    // back to a full reload via getContentData(true).
                    for(int i = 0; i< adapter.getItems().size(); i++){
                        Harvest9ItemBean newsItemBean = (Harvest9ItemBean) adapter.getItems().get(i);
                        SubscribeBean subscribeBean = newsItemBean.getSubscribeBean();
                        if (TextUtils.equals(id, subscribeBean.getSite_id())) {
                            subscribeBean.setIs_subscribe(isSubscribed ? "1" : "0");
                        }
                    }
                    // Redraws all rows with the "notifyChange" payload instead of replacing the
                    // data set, so scroll position and item objects are kept.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "notifyChange");
                }
            } catch (Exception e) {
                e.printStackTrace();
                getContentData(true);
            }
        } else if(TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action) || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)){
            // Login success and permission failure both re-sync subscription flags from the shared
            // subscribe map.
            refreshAllData();
        }
        // Only the fragment visible to the user scrolls to the top and refreshes; the return skips
        // the back-key check for this event.
        if (EventUtil.isEvent(eventBean, "sign", Constants.RefreshData) && getUserVisibleHint()) {
            smartRecyclerViewLayout.getRecyclerView().smoothScrollToPosition(0);
            smartRecyclerViewLayout.autoRefresh();
            return;
        }
        // A back or exit event only leaves vertical fullscreen; when the player is absent or not
        // in that mode nothing happens.
        if (EventUtil.isEvent(eventBean, Variable.InterceptSystemBackSign, "system_exit_action")) {
            if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer().isVerticalFull()) {
                listVideoPlayer.getVideoPlayer().updateOrientationPortraitFull();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(getLayoutId(),null);
        // Order matters: setListener reads the recycler view created here, and the span lookup
        // reads subscribeSortAdapter created by initSortRecycleView.
        initSmartRecycleViewLayout();
        initSortRecycleView();
        setListener();
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    private void initSmartRecycleViewLayout() {
        video_container = (ViewGroup) mContentView.findViewById(R.id.video_container);
        smartRecyclerViewLayout = (SmartRecyclerViewLayout) mContentView.findViewById(R.id.smartRecyclerViewLayout);
        smartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        // The class name is handed to the adapter along with module data and sign.
        adapter = new ModHarvestStyle9Adapter(mContext, module_data, sign, getClass().getName());
        adapter.setVideoPlayListener(videoListener);
        smartRecyclerViewLayout.setAdapter(adapter);
        // Load-more by pull is off, so onLoadMore is reached with isRefresh true from pull
        // refresh.
        smartRecyclerViewLayout.setPullLoadEnable(false);
        smartRecyclerViewLayout.setBackgroundColor(ModuleData.getListBgColor(module_data, "#f6f6f6"));
        smartRecyclerViewLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 7dp gap above every row except the first, so the list starts flush with
                // its top.
                if(parent.getChildAdapterPosition(view) != 0) {
                    outRect.top = SizeUtils.dp2px(7f);
                }
            }
        });
        // A refresh starts as soon as the view is built, which leads to onLoadMore with isRefresh
        // true.
        smartRecyclerViewLayout.startRefresh();
        harvest9Helper = new Harvest9Helper(mContext, module_data, smartRecyclerViewLayout);
    }

    private void initSortRecycleView() {
        recyclerView = new RecyclerView(mContext);
        // Sixty spans divide evenly by 1 to 5: with 3 items each takes 20 spans and all share one
        // row; with 5 or more each takes 12, so five fit per row and the sixth wraps.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 60);
        // split the 60 spans evenly among up to five items
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int size = subscribeSortAdapter.getItemCount();
                switch (size) {
                    case 1:
                        return 60;
                    case 2:
                        return 30;
                    case 3:
                        return 20;
                    case 4:
                        return 15;
                    default:
                        return 12;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is assigned after the lookup is created; that is enough because getSpanSize
        // is only called during layout, once the adapter is set.
        subscribeSortAdapter = new ModHarvestStyle9SubscribeSortAdapter(mContext);
        recyclerView.setAdapter(subscribeSortAdapter);
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    private void setListener() {
        smartRecyclerViewLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events are forwarded only after a video has been started, so the floating
                // player can follow its row.
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    private OnClickEffectiveListener videoListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            try {
                // The clicked view's tag carries the video to play; a missing tag or empty URL
                // ends the click without touching the player.
                listVideoBean = (ListVideoBean) v.getTag();
                if (listVideoBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(listVideoBean.getUrl())) {
                    showToast(ResourceUtils.getString(R.string.no_video));
                    return;
                }

                if (listVideoPlayer == null) {
                    listVideoPlayer = new VideoPlayerOfRecyclerView();
                } else {
                    // Stops the previous playback before the player is re-initialised for the new
                    // item.
                    listVideoPlayer.onDestroy();
                }
                // Marks this fragment's sign as the current back-key target, so the back check in
                // onEventMainThread matches events for it.
                Variable.InterceptSystemBackSign = sign;
                int windowWidth = v.getMeasuredWidth();
                int windowHeight = v.getMeasuredHeight();
                // Width is rounded to a multiple of 16 and height set to 16:9; for a 1080px view,
                // 1080/16 = 67.5 rounds to 68, giving 1088 by 68*9 = 612.
                int videoWidth = (int) (Math.round(windowWidth * 1.0 / 16) * 16);
                int videoHeight = (int) (Math.round((videoWidth) * 1.0 / 16) * 9);
                listVideoPlayer.initVideoView(mContext, module_data, videoWidth, videoHeight);
                // The cast needs the list's layout manager to be a LinearLayoutManager or a
                // subclass.
                listVideoPlayer.setParams(video_container, (LinearLayoutManager) smartRecyclerViewLayout.getRecyclerView().getLayoutManager());
                listScrollListener = listVideoPlayer.getScrollListener();
                smartRecycleMoveListener = listVideoPlayer.getSmartRecycleMoveListener();
                // Hands the player's move listener to the layout so the floating video tracks pull
                // gestures as well as scrolling.
                smartRecyclerViewLayout.setSmartRecycleMoveListener(smartRecycleMoveListener);
                listVideoPlayer.setPlayInfo(listVideoBean, sign);
                // Moves the floating container onto the clicked view before vertical-full and
                // destroy listeners are attached.
                listVideoPlayer.startMoveFloatContainer(v, true);
                listVideoPlayer.getVideoPlayer().setVideoVerticalFullListener(verticalFullListener);
                listVideoPlayer.setOnDestoryListener(new OnDestoryListener() {
                    @Override
                    public void destory() {
                        // Duration statistics are sent only for positions below adapterItemCount
                        // minus one, using the item at the played position.
                        if (adapter != null && listVideoBean.getPosition() < adapter.getAdapterItemCount() - 1) {
                            Harvest9ItemBean Harvest9ItemBean = (Harvest9ItemBean) adapter.getItems().get(listVideoBean.getPosition());
                            CloudStatisticsUtil.sendDuraContent(mContext, Harvest9Helper.getCloudStatiticsVideoBean(Harvest9ItemBean, listVideoPlayer), String.valueOf(CloudEvent.duration));
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    protected VideoOrientationPortraitFullListener verticalFullListener = new VideoOrientationPortraitFullListener() {
        @Override
        public void verticalFull(boolean isVerticalFull) {
            // Entering vertical fullscreen hides the list behind the player; leaving it restores
            // the portrait video and shows the list again.
            if(isVerticalFull) {
                if(listVideoPlayer != null) {
                    listVideoPlayer.updateVericalFull();
                }
                Util.setVisibility(smartRecyclerViewLayout, View.GONE);
            } else {
                if(listVideoPlayer != null) {
                    listVideoPlayer.updatePortraitVideo();
                }
                Util.setVisibility(smartRecyclerViewLayout, View.VISIBLE);
            }
        }
    };

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecyclerViewLayout, boolean isRefresh) {
        // A pull refresh reloads the slide data; any other load asks the subclass for content.
        if(isRefresh) {
            getSlideData();
        } else {
            getContentData(false);
        }
    }

    protected void loadDataFromDB(String key) {
        try {
            // Looks up the cached row by key; when none exists the adapter and layout are left
            // untouched.
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, key);
            if (dbListBean != null) {
                ArrayList<Harvest9ItemBean> itemBeanList = Harvest9JsonUtil.getItemBeanList(new JSONArray(dbListBean.getData()));
                // An empty cached list keeps the current items, yet showData(false) below still
                // runs once a row was found.
                if (!ListUtils.isEmpty(itemBeanList)) {
                    adapter.clearData();
                    adapter.appendData(itemBeanList);
                }
                smartRecyclerViewLayout.showData(false);
            }
        } catch (Exception e) {
            // A parse or lookup failure is only logged, leaving whatever the list already showed.
            e.printStackTrace();
        }
    }

    private void refreshAllData() {
        // Skips the pass when the shared refresh time has not changed since the last one.
        if (lastLoadTimeStamp == Variable.Mix12SubscribeRefreshTime) {
            return;
        }
        try {
            if (adapter != null && adapter.getItems() != null) {
                // The time is recorded before the loop, so a pass that fails midway is not retried
                // for the same time; the catch reloads content instead.
                lastLoadTimeStamp = Variable.Mix12SubscribeRefreshTime;
                int size = adapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    Harvest9ItemBean newsItemBean = (Harvest9ItemBean) adapter.getItems().get(i);
                    SubscribeBean subscribeBean = newsItemBean.getSubscribeBean();
                    // Items without a site id keep their current flag.
                    if (!TextUtils.isEmpty(subscribeBean.getSite_id())) {
                        Boolean isSubscribe = SubscribeActionUtil.subscribeMap.get(subscribeBean.getSite_id());
                        // A site missing from the map counts as not subscribed, as does a false
                        // entry.
                        subscribeBean.setIs_subscribe(null != isSubscribe && isSubscribe ? "1" : "0");
                    }
                }
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "notifyChange");
            }
        } catch (Exception e) {
            e.printStackTrace();
            getContentData(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
         // Leaving the user's view destroys playback; becoming visible again does not restart it.
         if(listVideoPlayer != null && !isVisibleToUser){
            listVideoPlayer.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listVideoPlayer != null){
             listVideoPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // In portrait the player is destroyed on pause; in any other orientation it is only
            // paused, so landscape playback can continue.
            if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Same orientation split as onPause: destroyed in portrait, otherwise only stopped.
            if (mContext != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onDestroy();
                }
            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.onStop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if(listVideoPlayer != null){
                listVideoPlayer.onDestroy();
            }
            // Balances the register call in onCreateView; any failure here is only logged.
            EventUtil.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is told about the new configuration only once its video view exists.
        if(listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }
        // Landscape hides the list so the video can take the screen; portrait shows it again.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
           Util.setVisibility(smartRecyclerViewLayout,View.VISIBLE);
        } else {
            Util.setVisibility(smartRecyclerViewLayout,View.GONE);
        }
    }

    /**
     * Layout resource must contain video_container and smartRecyclerViewLayout, which
     * initSmartRecycleViewLayout looks up.
     */
    protected abstract int getLayoutId();

    /**
     * Called with false for load-more and with true as the fallback after a failed subscription
     * update.
     */
    protected abstract void getContentData(boolean isRefresh);

    /**
     * Called for pull refresh, including the one started when the view is created.
     */
    protected abstract void getSlideData();
}
