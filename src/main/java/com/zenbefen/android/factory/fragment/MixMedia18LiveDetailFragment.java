/*
 * Shows a live channel's program guide: a horizontal channel strip on top, and below it a pager
 * with one page per day, each holding that day's program list. The channel list comes from the
 * network, or from the local cache keyed by request URL when the request fails, and then one
 * channel is selected. Selecting a channel rebuilds the day tabs and pages. Each day's programs
 * load through a delayed handler message whose code is the day offset (0 today, -1 yesterday). The
 * day offset also keys the per-day lists and adapters, and it is what the page listener computes
 * back from the pager position. One program item stays highlighted across all day pages, and
 * playback is delegated to the MixMedia18Listener.
 */
package com.zenbefen.android.factory.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.Media18ViewPagerAdapter;
import com.zenbefen.android.factory.adapter.MixMedia18DetailProgramAdapter;
import com.zenbefen.android.factory.adapter.MixMedia18LiveDetailChannelAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.MixMediaBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.view.MixMedia18Listener;
import com.zenbefen.android.factory.view.MixMedia18SimplePagerTitleView;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MixMedia18LiveDetailFragment extends BaseFragment {
    /**
     * Number of day tabs and pages built for the selected channel; setProgramView sets it and
     * onPageSelected uses it to turn a pager position into a day offset.
     */
    private int num;
    private String channel_id;
    /**
     * Tab order flag: "0" puts today on the first page with older days to the right, and any other
     * value puts today on the last page.
     */
    private String dateStartPosition;
    private String is_visual;
    private RecyclerView channel_recycler;
    private MyViewPager mPagerView;
    private MixMediaBean channleBean;//所选中的频道
    private LinearLayout program_tablayout;//日期栏
    private int dateNormalColor;
    private int dateSelectColor;
    private MixMedia18Listener mixMediaListener;

    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter commonNavigatorAdapter;
    private Media18ViewPagerAdapter pagerAdapter;
    private ArrayList<TabData> tabs = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private SparseArray<SmartRecyclerViewLayout> mListMap = new SparseArray<>();//key为日期偏移，0为今天，-1为昨天，依此类推
    private SparseArray<MixMedia18DetailProgramAdapter> mAdapterMap = new SparseArray<>();//key为日期偏移，0为今天，-1为昨天，依此类推
    private int nowPosition = 0;//当前播放ITEM

    //使用MagicIndicator
    private MagicIndicator titleView;
    /**
     * Day offset whose load was last scheduled, so a page swiped to twice before its data arrives
     * is not requested again; -1000 lies outside every real offset.
     */
    private int prePosition = -1000;//点击的上一个page
    private MixMedia18LiveDetailChannelAdapter channelAdapter;
    /**
     * Adapter holding the single highlighted program; it is cleared before another item is
     * selected on any day page.
     */
    private MixMedia18DetailProgramAdapter oldAdapter;
    /**
     * Program index highlighted in oldAdapter, used to scroll back to it when its day page is
     * shown again.
     */
    private int oldPosition;
    private int buttonColor;

    //创建Handler
    private Handler mLoadDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getProgramDataFromDB(msg.what);
        }
    };

    public MixMedia18LiveDetailFragment() {
    }

    /**
     * Keeps the module configuration and an optional channel id to preselect once the channel list
     * arrives.
     */
    public MixMedia18LiveDetailFragment(Map<String, String> module_data, String id) {
        this.module_data = module_data;
        this.channel_id = id;
    }

    public void setMixMediaListener(MixMedia18Listener mixMediaListener) {
        this.mixMediaListener = mixMediaListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and reused when the fragment's view is recreated, so list
        // and pager state survive.
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.mixmedia18_live_detail_container_layout, null);
            if (getArguments() != null) {
                is_visual = getArguments().getString("is_visual", "0");
            }
            dateNormalColor = ConfigureUtils.getMultiColor(module_data, "attrs/dateNormalColor", "#999999");
            dateSelectColor = ConfigureUtils.getMultiColor(module_data, "attrs/dateSelectColor", "#ffffff");
            // Read before the views are built, because setProgramView and the page listener both
            // depend on it for tab order.
            dateStartPosition = ConfigureUtils.getMultiValue(module_data, "attrs/dateStartPosition", "0");
            buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#33B0FF");

            initBaseViews();
            initView();
            setTabLayout();
            setListeners();
            // Runs last because its callbacks fill the channel adapter, navigator and pager
            // created by the calls above.
            getChannelData();
        }
        ViewGroup parent = (ViewGroup)mContentView.getParent();
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent.
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        mPagerView = (MyViewPager) mContentView.findViewById(R.id.program_layout);
        program_tablayout = (LinearLayout) mContentView.findViewById(R.id.program_tablayout);
        channel_recycler = (RecyclerView) mContentView.findViewById(R.id.channel_recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channel_recycler.setLayoutManager(layoutManager);
        channelAdapter = new MixMedia18LiveDetailChannelAdapter(module_data);
        channel_recycler.setAdapter(channelAdapter);
        // Tapping a channel rebuilds the whole day pager for that channel.
        channelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(Object object) {
                super.setOnItemClickListener(object);
                setProgramView((MixMediaBean) object);
            }
        });

        // Starts empty; setProgramView supplies one inflated page view per day.
        pagerAdapter = new Media18ViewPagerAdapter(null);
        mPagerView.setAdapter(pagerAdapter);
    }

    private void setTabLayout() {
        commonNavigator = new CommonNavigator(mContext);
        titleView = new MagicIndicator(mContext);
        // Adjust mode spreads the day titles across the full width of the tab bar.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(getCommonNavigatorAdapter());
        titleView.setNavigator(commonNavigator);
        program_tablayout.addView(titleView);
    }

    private CommonNavigatorAdapter getCommonNavigatorAdapter() {
        commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the tabs list, which setProgramView refills before calling
                // notifyDataSetChanged on the navigator.
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MixMedia18SimplePagerTitleView simplePagerTitleView = new MixMedia18SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(dateNormalColor);
                simplePagerTitleView.setSelectedColor(dateSelectColor);
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setText(tabs.get(index).getTitle());

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title taps only move the pager; highlighting and data loading happen in
                        // the page listener.
                        mPagerView.setCurrentItem(index, true);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(mContext);
                indicator.setLineWidth(Util.dip2px(15));
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(buttonColor);
                indicator.setRoundRadius(Util.dip2px(1));
                indicator.setLineHeight(Util.dip2px(3));
                return indicator;
            }
        };
        return commonNavigatorAdapter;
    }

    private void setListeners() {
        mPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                titleView.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                titleView.onPageSelected(position);
                // Converts the pager position into the day offset used as a map key, for example
                // with num 7 and a non-"0" start, position 6 gives 0 (today) and position 0 gives
                // -6.
                int tag = TextUtils.equals(dateStartPosition, "0")?-position:-(num-1-position);
                // A day with no adapter yet is loaded after 500 ms unless that same day was
                // already scheduled.
                if(mAdapterMap.get(tag)==null && prePosition!=tag){
                    prePosition = tag;
                    mLoadDataHandler.sendEmptyMessageDelayed(tag, 500);
                }else {
                    // When the shown day holds the highlighted program, the list scrolls so that
                    // item sits one row below the top.
                    if(oldAdapter!=null && oldAdapter ==mAdapterMap.get(tag)){
                        if(mListMap.get(tag)!=null){
                            // The highlighted index is offset by the adapter's start value before
                            // scrolling; values of 1 or less are not scrolled.
                            int adapterPosition = oldPosition - oldAdapter.getStart();
                            if(adapterPosition>1){
                                mListMap.get(tag).getRecyclerView().smoothScrollToPosition(adapterPosition-1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                titleView.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * 获取频道
     */
    private void getChannelData() {
        final String url;
        // The visual flag picks the broadcast list with audio excluded; otherwise the plain
        // channel list is requested.
        if (ConvertUtils.toBoolean(is_visual)) {
            url = ConfigureUtils.getUrl(api_data, "guangbo_list") + "&is_audio=0";
        } else {
            url = ConfigureUtils.getUrl(api_data, "channel");
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String json) {
                if (ValidateHelper.isValidData(mContext, json)) {
                    CCMemberCreditUtil.creditOpration("live", null);
                    ArrayList<MixMediaBean> allTabList = MixMediaJsonParse.getLiveData(json);
                    if (allTabList != null && allTabList.size() > 0) {
                        // The raw JSON is cached under the request URL, and the error path reads
                        // it back under that same key.
                        Util.save(fdb, DBListBean.class, json, url);
                        channelAdapter.setList(allTabList);
                        setAdapterPoition(allTabList);
                    }
                } else {
                    // An invalid response shows the failure layout only when no channels are
                    // already on screen.
                    if(channelAdapter.getItemCount() == 0) Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorinfo) {
                // On a network error, falls back to the last cached channel list for this URL.
                DBListBean db = Util.find(fdb, DBListBean.class, url);
                if (db != null) {
                    ArrayList<MixMediaBean> allTabList = MixMediaJsonParse.getLiveData(db.getData());
                    if (allTabList != null && allTabList.size() > 0) {
                        channelAdapter.setList(allTabList);
                        setAdapterPoition(allTabList);
                    } else {
                        Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                    }
                } else {
                    Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
                }
            }
        });
    }

    //未指定频道时默认选中第一个，否则选中对应的频道
    private void setAdapterPoition(ArrayList<MixMediaBean> allTabList) {
        // If a channel id was given but no channel in the list matches, nothing is selected and no
        // day pages are built.
        if(!TextUtils.isEmpty(channel_id)){
            for(int i=0;i<allTabList.size();i++){
                if(TextUtils.equals(channel_id,allTabList.get(i).getId())){
                    channelAdapter.setSelected(i);
                    setProgramView(allTabList.get(i));
                    break;
                }
            }
        }else {
            channelAdapter.setSelected(0);
            // Callers only pass non-empty lists, so index 0 exists.
            setProgramView(allTabList.get(0));
        }
    }

    private void setProgramView(MixMediaBean bean){
        channleBean = bean;
        showContentView(false,mContentView);
        //可回看的天数
        if (TextUtils.isEmpty(bean.getSave_time())) {
            num = 3;
        } else {
            num = Integer.parseInt(bean.getSave_time()) / 24;
            if (num < 3) {
                num = 3;
            }
        }
        num = 7;

        //重置数据
        channel_id = bean.getId();
        // Clears every per-channel map and highlight, because day offsets are reused as keys for
        // each channel.
        prePosition = -1000;
        fragmentList.clear();
        tabs.clear();
        mAdapterMap.clear();
        oldAdapter = null;
        mListMap.clear();
        oldPosition = 0;
        nowPosition = 0;
        List<View> vList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        for (int i = 0; i < num; i++) {
            long time;
            int durationDay;
            if (TextUtils.equals(dateStartPosition, "0")) {
                durationDay = i * 24;
            } else {
                durationDay = (num - 1 - i) * 24;
            }
            // Hours back to milliseconds, for example i 2 with a "0" start gives 48 hours, which
            // is 172,800,000 ms before now.
            long duration = durationDay * 60 * 60 * 1000;
            time = System.currentTimeMillis() - duration;

            String date = DataConvertUtil.timestampToString(time, "dd");
            String day = getWeek(time);

            // Tab text is the weekday over the day of month, separated by a line break.
            TabData data = new TabData(day +  "\n" + date,  day);
            tabs.add(data);

            View inflate = mLayoutInflater.inflate(R.layout.mixmedia18_live_detail_program_layout, null);
            SmartRecyclerViewLayout recyclerViewLayout = (SmartRecyclerViewLayout) inflate.findViewById(R.id.list);
            recyclerViewLayout.getRecyclerView().setBackgroundColor(0xF2FFFFFF);
            recyclerViewLayout.setPullRefreshEnable(false);
            recyclerViewLayout.setPullLoadEnable(false);
            // Stores the page under the same day offset that onPageSelected computes, for example
            // with num 7 and a non-"0" start, i 0 maps to -6 and i 6 maps to 0.
            mListMap.put(TextUtils.equals(dateStartPosition, "0") ? -i : i - num+1, recyclerViewLayout);
            vList.add(inflate);
        }
        commonNavigator.notifyDataSetChanged(false);
        pagerAdapter.setList(vList);

        // Marks today as already scheduled, so the page listener does not queue a second load for
        // it.
        prePosition = 0;
        mLoadDataHandler.sendEmptyMessageDelayed(0, 500);//获取当前时间的数据
        // Moves to today's page, which is first or last depending on dateStartPosition.
        mPagerView.setCurrentItem(TextUtils.equals(dateStartPosition, "0") ? 0 : num - 1, true);
    }

    /**
     * 获取某一天节目数据
     */
    private void getProgramDataFromDB(final int zone) {
        // The URL doubles as the cache key; it must stay identical to the one built in
        // getProgramData so the cache read and save line up.
        final String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        DBListBean db = Util.find(fdb, DBListBean.class, url);
        if (db != null) {
            // Shows cached programs at once as cache data, then always asks the network, whose
            // result replaces them.
            setProgramData(url, db.getData(), zone, true);
        }
        getProgramData(zone);
    }

    private void getProgramData(final int zone) {
        final String url = ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                // An empty body is neither cached nor shown, so any cached data already on screen
                // stays.
                if (!Util.isEmpty(json)) {
                    Util.save(fdb, DBListBean.class, json, url);
                    setProgramData(url, json, zone, false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorinfo) {
                if (Util.isConnected()) {
                    // The toast appears only while a connection exists; in both cases the cached
                    // programs are shown if there are any.
                    showToast(R.string.error_connection, 100);
                }
                DBListBean db = Util.find(fdb, DBListBean.class, url);
                if (db != null) {
                    setProgramData(url, db.getData(), zone, true);
                }
            }
        });
    }

    private void setProgramData(final String url, String json, final int zone, boolean isDB) {
        SmartRecyclerViewLayout recyclerViewLayout = mListMap.get(zone);
        // Responses for a day that has no page, for example one that arrives after another channel
        // rebuilt the pages, are dropped.
        if (recyclerViewLayout == null) {
            return;
        }

        // Reset before parsing; after parsing, its value is taken as the index of the current
        // program, and only non-negative values lead to autoplay.
        MixMediaJsonParse.nowPosition = -1;
        ArrayList<PlayBean> tm = MixMediaJsonParse.parseProgramData(json);
        if (tm != null && tm.size() > 0) {
            recyclerViewLayout.setVisibility(View.VISIBLE);
            // A fresh adapter is created on every load, so a network result arriving after the
            // cached one replaces it in the map and on the list.
            MixMedia18DetailProgramAdapter programAdapter = new MixMedia18DetailProgramAdapter(mContext, module_data);
            programAdapter.appendData(tm);
            mAdapterMap.put(zone, programAdapter);
            recyclerViewLayout.setAdapter(programAdapter);
            recyclerViewLayout.setPullLoadEnable(false);
            recyclerViewLayout.setPullRefreshEnable(false);
            recyclerViewLayout.showData(false);
            nowPosition = MixMediaJsonParse.nowPosition;
            int adapterPosition = nowPosition - programAdapter.getStart();
            // Scrolls the current program to one row below the top; an index of 1 or less,
            // including -1, causes no scroll.
            if(adapterPosition>1)recyclerViewLayout.getRecyclerView().smoothScrollToPosition(adapterPosition-1);
            setAdapterPoition(mAdapterMap.get(zone), zone, nowPosition);
            // Playback starts automatically only for today's network data, never for cached data
            // or other days, so showing the cache and then the network result does not start the
            // stream twice.
            if (!isDB && zone == 0 && nowPosition >= 0) {
                mixMediaListener.loadVideoHandler(channleBean, tm.get(nowPosition));
            }
            programAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void setOnItemClickListener(int position) {
                    super.setOnItemClickListener(position);
                    // Reads from the map rather than the local adapter, so the click uses
                    // whichever adapter currently backs this day.
                    PlayBean playBean = mAdapterMap.get(zone).getItem(position);
                    //对比时间
                    String dest = playBean.getDates() + " " + playBean.getStart_time();
                    dest = DataConvertUtil.formatTime(dest, "yyyy-MM-dd HH:mm");
                    // When compareTime returns true for the program's start against the current
                    // minute, the click is ignored, with no playback and no change to the
                    // highlight.
                    if (DataConvertUtil.compareTime(dest, DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm")) {
                        return;
                    }
                    mixMediaListener.loadVideoHandler(channleBean, playBean);

                    nowPosition = position;
                    setAdapterPoition(mAdapterMap.get(zone), zone, position);//item的选中
                }
            });
        }
    }

    private void setAdapterPoition(MixMedia18DetailProgramAdapter programAdapter, final int zone, int position) {
        // Clears the highlight on whichever day adapter had it, so only one program is highlighted
        // across all pages.
        if(oldAdapter!=null) oldAdapter.setSelected(-1);
        programAdapter.setSelected(position);
        oldAdapter = programAdapter;
        // Remembered so that onPageSelected can scroll back to this item when its day page is
        // selected again.
        oldPosition = position;
    }

    private static final String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Maps Calendar's DAY_OF_WEEK (SUNDAY through SATURDAY) to the matching entry of week, with
     * index 0 for Sunday; the result stays empty only if none of the cases match.
     */
    public String getWeek(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        String arr = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                arr = arr + week[0];
                break;
            case Calendar.MONDAY:
                arr = arr + week[1];
                break;
            case Calendar.TUESDAY:
                arr = arr + week[2];
                break;
            case Calendar.WEDNESDAY:
                arr = arr + week[3];
                break;
            case Calendar.THURSDAY:
                arr = arr + week[4];
                break;
            case Calendar.FRIDAY:
                arr = arr + week[5];
                break;
            case Calendar.SATURDAY:
                arr = arr + week[6];
                break;
        }
        return arr;
    }
}
