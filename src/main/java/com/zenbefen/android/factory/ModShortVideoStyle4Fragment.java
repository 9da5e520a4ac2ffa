/*
 * Shows a two-column grid of short videos, with an optional topic category panel above it and a
 * configurable release button that opens the camera screen. getModuleData reads the launch
 * arguments, and getContentView then reads display options from module_data, builds the views and
 * calls getTopicSort. Every path through getTopicSort ends in onLoadMore with refresh set, so the
 * first page is requested only after select_sort_id is settled. onLoadMore builds the list URL
 * from column_id, select_sort_id, offset and userId, and an item click opens a detail page that
 * receives the whole current list. Event bus messages update praise data, reload the list or
 * switch category; the fragment registers in getContentView and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenbefen.android.factory.adapter.ModShortVideo4Adapter;
import com.zenbefen.android.factory.adapter.ModShortVideo4SortListAdapter;
import com.zenbefen.android.factory.bean.ShortVideo4Bean;
import com.zenbefen.android.factory.bean.ShortVideo4SortBean;
import com.zenbefen.android.factory.constant.ShortVideoModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modshortvideostyle4.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShortVideo4CloudStatisticsUtils;
import com.zenbefen.android.factory.util.ShortVideo4JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.view.ShortVideoMaxHeightRecyclerView;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModShortVideoStyle4Fragment extends ModShortVideoBaseFragment implements RecyclerDataLoadListener, ModShortVideo4Adapter.OnItemClickListener {

    private static final int MENU_MY_VIDEO = 9;  //用户发布详情
    private RecyclerViewLayout recyclerViewLayout;
    private ImageView shortVideo4Release;
    private ModShortVideo4Adapter mAdapter;
    /**
     * Holds the list the adapter passed on the last item click, so praise events can update those
     * same bean objects; it stays null until the first click.
     */
    private ArrayList<ShortVideo4Bean> items;
    private String defaulOutLink;
    private String isShowEditList;
    /**
     * A non-empty userId switches to personal-list mode: no category fetch and the
     * contribute_show_self endpoint. select_sort_id is the chosen category id, and "0" means all
     * categories, which adds no filter of its own.
     */
    private String userId, select_sort_id;
    private String pageTitle;
    private boolean is_my, isCloud;
    private boolean isShowDeleteBtn;  //标识我的视听是否显示删除按钮
    private boolean showBackView;         //是否显示后退按钮
    /**
     * Changed only by setSortViewStatus, which flips it and updates the arrow and panel to match.
     */
    private boolean isShowSortView;//标识话题分类列表是否展开

    private String rightOutLink;           //右跳转地址
    private RelativeLayout rl_topic;//话题分类布局
    private TextView txt_topic;//当前选中的
    private TextView txt_change_topic;//切换话题
    private ShortVideoMaxHeightRecyclerView rv_topic_sort;
    private ModShortVideo4SortListAdapter sortListAdapter;
    private TextView txt_sort_view;
    private ImageView img_arrow;
    /**
     * When true, getTopicSort puts an "all" entry with id "0" first in the category list and
     * selects it.
     */
    private boolean listFlitterHasAll;//是否展示全部

    /**
     * Shared by txt_change_topic and img_arrow so both toggle the category panel.
     */
    OnClickEffectiveListener showSortListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            setSortViewStatus();
        }
    };

    @Override
    protected View getContentView(LayoutInflater mInflater) {
        mContentView = mInflater.inflate(R.layout.short_video4_layout,null);

        isShowEditList = ConfigureUtils.getMultiValue(module_data,"attrs/isShowEditList","0");
        isCloud = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/isCloud",""));
        rightOutLink = ConfigureUtils.getMultiValue(module_data,"attrs/rightOutLink","");
        // Needs userId to be non-empty, equal to the signed-in user's id and the config flag to be
        // on; userId is set in getModuleData, so while it is null this stays false.
        isShowDeleteBtn = !TextUtils.isEmpty(userId) && TextUtils.equals(userId,Variable.SETTING_USER_ID) && ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/isShowDeleteBtn","0"));
        listFlitterHasAll = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data,"attrs/listFlitterHasAll","0"),false);
        // Paired with the unregister in onDestroy; onEventMainThread receives the bus events.
        EventUtil.getInstance().register(this);
        // initView must run first because initListener attaches listeners to views it finds and
        // getTopicSort uses recyclerViewLayout and sortListAdapter.
        initView();

        initListener();
        getTopicSort();
        return mContentView;
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        if(showBackView) {
            actionBar.setBackView(R.drawable.short_video_back);
        }
        if(!TextUtils.isEmpty(pageTitle)) {
            actionBar.setTitle(pageTitle);
        }

        // The menu button is added only when a rightOutLink is configured and the fragment is not
        // showing a particular user's list.
        if (!TextUtils.isEmpty(rightOutLink)) {
            if (!is_my && TextUtils.isEmpty(userId)) {
                ImageView imageView = new ImageView(mContext);
                ThemeUtil.setImageResource(imageView, R.drawable.short_video4_user_default2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 12dp padding on every side shrinks the icon inside its menu slot.
                imageView.setPadding(Util.dip2px(12), Util.dip2px(12), Util.dip2px(12), Util.dip2px(12));
                actionBar.addMenu(MENU_MY_VIDEO, imageView, true);
            }
        }
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            case MENU_MY_VIDEO: //用户详情
                // Opens the configured rightOutLink with no extra bundle.
                Go2Util.goTo(mContext, rightOutLink, "", "", null);
                break;
            default:
                super.onMenuClick(menuId, v);
                break;
        }
    }

    private void initListener() {
        shortVideo4Release.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // With no token the user must log in first; the success callback opens the same
                // camera page with column_id as the logged-in branch does.
                if (Util.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, ModShortVideoStyle4Fragment.this.getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            Bundle bundle = new Bundle();
                            bundle.putString("column_id", column_id);
                            Go2Util.startDetailActivity(context, sign, "ModShortVideoStyle4Camera", null, bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("column_id", column_id);
                    Go2Util.startDetailActivity(mContext, sign, "ModShortVideoStyle4Camera", null, bundle);
                }
            }

        });
        txt_change_topic.setOnClickListener(showSortListener);
        img_arrow.setOnClickListener(showSortListener);
        // The expanded panel label toggles the panel too, so any of the three views can close it.
        txt_sort_view.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                setSortViewStatus();
            }
        });
    }

    private void setSortViewStatus() {
        isShowSortView =!isShowSortView;
        // The arrow turns from 0 to 180 degrees when the panel opens and back from 180 to 0 when
        // it closes.
        img_arrow.startAnimation(getRotateAnim(isShowSortView?0F:180F,isShowSortView?180F:0F));
        setSortViewVisible(isShowSortView);
    }

    private void initView() {
        recyclerViewLayout = mContentView.findViewById(R.id.short_recycler_view_layout);
        shortVideo4Release = mContentView.findViewById(R.id.short_video4_release_iv);
        recyclerViewLayout.setBackgroundColor(0xffffffff);
        // Two columns, so videos are laid out in pairs.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerViewLayout.setLayoutManager(manager);
        mAdapter = new ModShortVideo4Adapter(module_data, mContext, sign,isShowDeleteBtn);
        mAdapter.setOnItemClickListener(this);
        recyclerViewLayout.setAdapter(mAdapter);
        recyclerViewLayout.getRecyclerview().setPadding(Util.dip2px(3), 0, Util.dip2px(3), 0);
        recyclerViewLayout.setListLoadCall(this);
        recyclerViewLayout.setPullRefreshEnable(true);
        // Paging stays off until onLoadMore receives a page of at least 20 items.
        recyclerViewLayout.setPullLoadEnable(false);
        if (!showBackView) {
            // Without a back view the bottom is padded by menuHeight dp, the value resolved in
            // getModuleData.
            mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight) );
        }
        // The cast needs the release button's parent to be a RelativeLayout so the alignment rules
        // below apply.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shortVideo4Release.getLayoutParams();
        Util.setVisibility(shortVideo4Release, View.VISIBLE);
        // "1" centres the button, "2" aligns it left and "3" aligns it right; any other value,
        // including the default "0", hides it.
        if (TextUtils.equals("1", isShowEditList)) {  //居中显示
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (TextUtils.equals("2", isShowEditList)) {  //居左显示
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (TextUtils.equals("3", isShowEditList)) {  //居右显示
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            Util.setVisibility(shortVideo4Release, View.GONE);
        }
        initTopicView();
    }

    private void initTopicView() {
        rl_topic = mContentView.findViewById(R.id.rl_topic);
        rv_topic_sort = mContentView.findViewById(R.id.rv_topic_sort);
        txt_topic = mContentView.findViewById(R.id.txt_topic);
        txt_change_topic = mContentView.findViewById(R.id.txt_change_topic);
        txt_sort_view = mContentView.findViewById(R.id.txt_sort_view);
        img_arrow = mContentView.findViewById(R.id.img_arrow);
        // A vertical list, so categories stack one per row in the panel.
        rv_topic_sort.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        sortListAdapter = new ModShortVideo4SortListAdapter(mContext,sign);
        rv_topic_sort.setAdapter(sortListAdapter);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        if(getArguments() != null) {
            is_my = ConvertUtils.toBoolean(getArguments().getString("is_my"));
            column_id = getArguments().getString("column_id");
            // In "my" mode the signed-in user's id is used and any userId argument is ignored.
            if (is_my) {
                userId = Variable.SETTING_USER_ID;
            } else {
                userId = getArguments().getString("userId");
            }
            pageTitle = getArguments().getString("title");
            containerSign = getArguments().getString("sign_of_listcontainer");
            infoContainerSign =getArguments().getString("sign_of_listInfomation");
        }
        // Only when no menuHeight was already set and the sign is not a "more" module; it tries
        // menuActualHeight, then menuHeight, then falls back to 0.
        if (menuHeight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }

        if (getArguments() != null) {
            showBackView = ConvertUtils.toBoolean(getArguments().getString("showBackView"));
        }
    }

    private void getTopicSort() {
        // Personal lists skip categories, so rl_topic keeps its layout visibility and the first
        // page loads at once.
        if (!TextUtils.isEmpty(userId)) {
            onLoadMore(recyclerViewLayout, true);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "sortList");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid response empties the category adapter but still loads videos, with
                // whatever select_sort_id already holds.
                if (!ValidateHelper.isHogeValidData(mContext, result)) {
                    sortListAdapter.clearData();
                    onLoadMore(recyclerViewLayout, true);
                    return;
                }
                sortListAdapter.clearData();
                ArrayList<ShortVideo4SortBean> sortList = ShortVideo4JsonUtil.getSortList(result);
                // Example: with listFlitterHasAll on and server categories [A, B], the list
                // becomes [all (id "0"), A, B] and "0" is selected, so onLoadMore adds no category
                // filter; with it off, A's id is selected and used as the filter.
                if (sortList != null && sortList.size() > 0) {
                    Util.setVisibility(rl_topic, View.VISIBLE);
                    if (listFlitterHasAll) {
                        ShortVideo4SortBean sortBean = new ShortVideo4SortBean();
                        sortBean.setId("0");
                        sortBean.setName("全部分类");
                        sortList.add(0,sortBean);
                        Util.setText(txt_topic,"全部分类");
                        select_sort_id = "0";
                    } else {
                        Util.setText(txt_topic, sortList.get(0).getName());
                        select_sort_id = sortList.get(0).getId();
                    }
                    sortListAdapter.appendData(sortList);
                }
                // Runs after an empty or non-empty category result, so the video list loads either
                // way.
                onLoadMore(recyclerViewLayout, true);
            }
        },new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed request hides the topic bar and the panel, then loads the unfiltered
                // list.
                Util.setVisibility(rl_topic,View.GONE);
                setSortViewVisible(false);
                onLoadMore(recyclerViewLayout, true);
            }
        });
    }

    @Override
    public void onLoadMore(RecyclerListener recyclerLayout, final boolean isRefresh) {
        // A refresh starts from 0; paging starts after the items already shown, e.g. 40 loaded
        // gives offset=40.
        int offset = isRefresh ? 0 : mAdapter.getAdapterItemCount();
        String _column_id_param = "";
        if (!TextUtils.isEmpty(column_id)) {
            _column_id_param = "&sort_id=" + column_id;
        }
        //按选中的话题分类筛选
        if(!TextUtils.isEmpty(select_sort_id) && !TextUtils.equals(select_sort_id,"0")) {
            _column_id_param = "&sort_id=" + select_sort_id;
        }
        _column_id_param += "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        String url = ConfigureUtils.getUrl(api_data, "video_show") + _column_id_param;
        //个人视听 上传的视听列表
        if (!TextUtils.isEmpty(userId)) {
            _column_id_param += ("&user_id=" + userId);
            url = ConfigureUtils.getUrl(api_data, "contribute_show_self") + _column_id_param;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                Util.setVisibility(mRequestLayout, View.GONE);
                recyclerViewLayout.showData(true);
                // An invalid response empties the list and shows the empty view only on refresh; a
                // failed page load keeps what is already shown.
                if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                    if (isRefresh) {
                        mAdapter.clearData();
                        recyclerViewLayout.showEmpty();
                    }
                    return;
                }

                ArrayList<ShortVideo4Bean> shortVideo4Beans = ShortVideo4JsonUtil.getShortVideoList(result);
                // A refresh replaces the list only once the response has passed validation.
                if (isRefresh) {
                    mAdapter.clearData();
                }
                if (shortVideo4Beans != null && shortVideo4Beans.size() > 0) {
                    mAdapter.appendData(shortVideo4Beans);
                    // Paging stays on only when this page had 20 or more items; an empty page
                    // leaves the previous setting unchanged.
                    recyclerViewLayout.setPullLoadEnable(shortVideo4Beans.size() >= 20);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error the spinner is hidden and the current items stay on screen.
                Util.setVisibility(mRequestLayout, View.GONE);
                recyclerViewLayout.showData(true);
            }
        });
    }

    @Override
    public void onItemClickListener(int position, final ArrayList items) {
        // Keeps a reference to the adapter's list rather than a new list, so later praise updates
        // reach the objects the detail page received.
        this.items = items;
        ShortVideo4Bean bean = (ShortVideo4Bean) items.get(position);
        Bundle b = new Bundle();
        b.putString("userId", userId);
        b.putBoolean("is_my", is_my);
        b.putString("column_id", column_id);
        // The detail page receives the whole current list, not only the clicked item, plus the id
        // of the clicked one.
        b.putSerializable("VIDEO_LIST", items);

        b.putString("id", bean.getId());
        String detailOutlink = ConfigureUtils.getMultiValue(module_data, ShortVideoModuleData.detailOutlink, "");
        if (!TextUtils.isEmpty(detailOutlink)) {
            // The page name is taken as the second "/"-separated segment of detailOutlink, e.g.
            // "a/b" gives "b"; with no detailOutlink the default detail page is used.
            String[] detailOutlinkArray = detailOutlink.split("/");
            defaulOutLink = Go2Util.join(sign, detailOutlinkArray[1], null);
        } else {
            defaulOutLink = Go2Util.join(sign, "ModShortVideoStyle4Detail", null);
        }

        // Cloud mode records a click through the statistics util; otherwise contribute_detail is
        // requested with the item id and both callbacks do nothing with the result.
        if (isCloud) {
            ShortVideo4CloudStatisticsUtils.statisticsClick(mContext, bean, StatsEventType.click + "");
        } else {
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("id", bean.getId());
            String contributeDetail = ConfigureUtils.getUrl(api_data, "contribute_detail", params1);
            mDataRequestUtil.request(contributeDetail, new HGLNet.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                }
            });
        }

        // Navigation happens right after the statistics call without waiting for its response.
        Go2Util.goTo(mContext, defaulOutLink, null, "", b);

    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // The first bean in items with a matching id gets the event's praise count and state;
        // nothing changes before the first item click, while items is null.
        if (EventUtil.isEvent(eventBean, "ShortVideoPraise", "praiseAction")) {
            ShortVideo4Bean bean = (ShortVideo4Bean) eventBean.object;
            if (items != null) {
                for (ShortVideo4Bean nbean : items) {
                    if (TextUtils.equals(nbean.getId(), bean.getId())) {
                        nbean.setPraiseNum(bean.getPraiseNum());
                        nbean.setIsPraise(bean.getIsPraise());
                        break;
                    }
                }
            }
        }  else if (EventUtil.isEvent(eventBean, sign, "refreshAfterDelVideo")) {
            onLoadMore(recyclerViewLayout, true);
        } else if (EventUtil.isEvent(eventBean,sign,"select_sort")) {
            ShortVideo4SortBean bean = (ShortVideo4SortBean) eventBean.object;
            if (bean != null) {
                select_sort_id = bean.getId();
                Util.setText(txt_topic,bean.getName());
                setSortViewStatus();
                onLoadMore(recyclerViewLayout,true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses an open panel on pause, so on return the panel, the arrow and isShowSortView
        // all start closed together.
        if (isShowSortView) {
            setSortViewStatus();
        }
    }

    private void setSortViewVisible(boolean visible) {
        // The category list and the txt_sort_view label are always shown or hidden together.
        Util.setVisibility(rv_topic_sort,visible?View.VISIBLE:View.GONE);
        Util.setVisibility(txt_sort_view,visible?View.VISIBLE:View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The video grid is visible only in portrait and hidden in any other orientation.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(recyclerViewLayout,View.VISIBLE);
        } else {
            Util.setVisibility(recyclerViewLayout,View.GONE);
        }
    }
}
