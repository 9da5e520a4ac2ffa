/*
 * Shows a day-tabbed programme schedule for one live channel and tells a listener which programme
 * to play. setProgramParams runs setTagData, or onCreateView runs it when the view did not exist
 * yet. setTagData builds one list page and one tab per day and keys each list by a zone number,
 * with today as zone 0. Selecting a page queues a delayed message whose what is that zone. The
 * handler shows the cached schedule, then requests it, and setProgramData fills the page's
 * adapter. The played programme id and zone go to shared preferences and to
 * oldAdapter/oldPosition, so the highlight survives page changes, and the MixMedia17Listener must
 * be set before data for the selected zone arrives.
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
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.Media17ViewPagerAdapter;
import com.zenbefen.android.factory.adapter.MixMedia17ProgramAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.MixMedia17Listener;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.parse.MixMediaJsonParse;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.view.MixMedia17SimplePagerTitleView;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MediaStyle17ProgramFragment extends BaseFragment {

    public MediaStyle17ProgramFragment() {
    }

    public MediaStyle17ProgramFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    private String channel_id = "";
    /**
     * Index in the loaded list of the programme treated as current. It starts from the parser's
     * value and is replaced by a play_id match or a click.
     */
    private int nowPosition = 0;
    /**
     * Number of day tabs, never below 3. Zones run from 2 - num up to 1, so with num 3 they are
     * -1, 0 and 1.
     */
    private int num;
    private String save_time;
    private MixMedia17Listener mLiveInteractiveListener;
    private MyViewPager mPagerView;
    /**
     * Zone of the day whose programme is selected. Only data for this zone sets the highlight and
     * can start playback.
     */
    private int day = 0;
    private boolean isFirst = false;//是否需要去定位当前节目
    /**
     * Cleared when setTagData runs before the view exists, so onCreateView knows to build the tabs
     * itself.
     */
    private boolean isLoad = true;
    private LinearLayout program_tablayout;
    /**
     * Both maps are keyed by zone, not by pager position; pager position = zone + num - 2.
     */
    private SparseArray<SmartRecyclerViewLayout> mListMap = new SparseArray<>();
    private SparseArray<MixMedia17ProgramAdapter> mAdapterMap = new SparseArray<>();
    /**
     * When false, loaded data only highlights the current programme and never asks the listener to
     * play it.
     */
    private boolean default_playing = true;
    /**
     * A Handler built without a looper uses the looper of the thread that creates the fragment.
     * msg.what carries the zone, which may be negative.
     */
    private Handler mLoadDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            getProgramDataFromDB(msg.what);
        }
    };

    public void setLiveInteractiveListener(MixMedia17Listener listener) {
        this.mLiveInteractiveListener = listener;
    }


    /**
     * isFirst forces the today zone so that the current programme can be located. Every tab is
     * rebuilt, or the rebuild waits for onCreateView when the pager does not exist yet.
     */
    public void setProgramParams(String channel_id, boolean isFirst, int day, String save_time, boolean isErr) {
        this.channel_id = channel_id;
        this.day = day;
        this.isFirst = isFirst;
        if (isFirst) {
            this.day = 0;
        }
        this.save_time = save_time;
        setTagData(save_time);
    }

    public void setDefault_playing(boolean default_playing) {
        this.default_playing = default_playing;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so its tabs and loaded lists remain
        // until setTagData runs again.
        if (mContentView == null) {
            mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.mixmedia17_program, null);
            // Id of the last programme played, which setProgramData looks for in each fresh list.
            play_id = mSharedPreferenceService.get("media15_live_play_id", "");
            mPagerView = (MyViewPager) mContentView.findViewById(R.id.program_layout);
            program_tablayout = (LinearLayout) mContentView.findViewById(R.id.program_tablayout);
            if (!isLoad) {
                setTagData(save_time);
            }
        }
        // A retained view may still be attached to the container of an earlier onCreateView, so it
        // is detached before being returned again.
        ViewGroup p = (ViewGroup) mContentView.getParent();
        if (p != null) {
            p.removeView(mContentView);
        }
        return mContentView;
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
                // Converts the page index to its zone; with num 3, page 0 is zone -1.
                int numPos = position - num + 2;
                MixMedia17ProgramAdapter adapter = mAdapterMap.get(numPos);
                // prePosition stops a second load from being queued when the same position is
                // selected again before its data arrives.
                if (adapter == null && prePosition != position) {
                    prePosition = position;
                    mLoadDataHandler.sendEmptyMessageDelayed(numPos,500);
                } else {
                    // When this page already holds the adapter with the highlighted programme, the
                    // list scrolls back to it, counted from the adapter's start index.
                    if (oldAdapter != null && oldAdapter == mAdapterMap.get(numPos) && mListMap.get(numPos) != null) {
                        int p = oldPosition - oldAdapter.getStart();
                        if (p > 0) {
                            mListMap.get(numPos).getRecyclerView().smoothScrollToPosition(p);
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

    private MixMedia17ProgramAdapter oldAdapter;
    private int oldPosition;

    private ArrayList<TabData> tabs;
    private MagicIndicator titleView;
    private String play_id;
    private int begin;
    private int dayOfWeek;
    private int curday;
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1, so index 0 is Sunday.
     */
    private static final String[] week = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * save_time is divided by 24 to get the day count, so "168" gives 7 tabs and an empty value
     * gives 3. Clearing the maps drops every loaded list, so setProgramData ignores late answers
     * for the old pages.
     */
    private void setTagData(String tempch) {
        if (mPagerView == null) {
            isLoad = false;
            return;
        }
        if (TextUtils.isEmpty(tempch)) {
            num = 3;
        } else {
            // A non-numeric save_time throws NumberFormatException here.
            num = Integer.parseInt(tempch) / 24;
            if (num < 3) {
                num = 3;
            }
        }

        prePosition = -1;
        mAdapterMap.clear();
        mListMap.clear();

        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        curday = c.get(Calendar.DAY_OF_MONTH);
        // Weekday index of the first tab, num - 2 days before today, kept in 0..6 by the double
        // modulo. On a Wednesday (3) with num 3 it is 2, which gives Tuesday, Wednesday and
        // Thursday.
        begin = ((dayOfWeek - num + 2) % 7 + 7) % 7;

        List<View> list = new ArrayList<>();

        tabs = new ArrayList<>();

        // i runs two ahead of the tab index, so pos = num - i is the number of days before today
        // for each earlier tab.
        int i = 2, p;
        for (p = begin; p < num + begin; p++, i++) {
            TabData data;
            // The second-to-last tab is today and the last is tomorrow; every tab before them is a
            // past day.
            if (p == begin + num - 2) {
                data = new TabData("今天\n" + curday, "今天");
            } else {
                String day;
                int pos;
                if (p == begin + num - 1) {
                    // Minus one day moves the timestamp forward, so the label shows tomorrow's day
                    // of month.
                    pos = -1;
                } else {
                    pos = num - i;
                }
                // For the first tab with num 3, pos is 1, so its label shows yesterday's day of
                // month.
                long time = pos * 24 * 60 * 60 * 1000;
                day = DataConvertUtil.timestampToString(System.currentTimeMillis() - time, "dd");
                data = new TabData(week[p % 7] + "\n" + day, week[p % 7]);
            }
            tabs.add(data);
            View view = mLayoutInflater.inflate(R.layout.mixmedia17_detail_pager, null);
            SmartRecyclerViewLayout mListView = (SmartRecyclerViewLayout) view.findViewById(R.id.list);
            mListView.getRecyclerView().setBackgroundColor(0xf2ffffff);
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(false);
            // The key is the zone: 2 - num for the first tab, 0 for today and 1 for tomorrow.
            mListMap.put(p - begin - num + 2, mListView);
            list.add(view);
        }


        // The indicator is created before the pager listener is added, because that listener
        // forwards every scroll event to titleView.
        setTabLayout();

        Media17ViewPagerAdapter adapter = new Media17ViewPagerAdapter(list);
        mPagerView.setAdapter(adapter);
        setListeners();
        // Page index of the selected zone. It is 0 only when day is the earliest zone.
        int pos = num - 2 + day;
        // Setting the current item to the page already shown (0 after setAdapter) fires no
        // onPageSelected, so that page's load is queued here directly. Any other target is loaded
        // through the listener.
        if (pos == 0) {
            // Equals day, the zone of page 0.
            int positon = 2 - num + pos;
            MixMedia17ProgramAdapter adapter1 = mAdapterMap.get(positon);
            if (adapter1 == null) {
                mLoadDataHandler.sendEmptyMessageDelayed(positon, 500);
            } else {
                if (oldAdapter != null && oldAdapter == mAdapterMap.get(positon) && mListMap.get(positon) != null) {
                    int a = oldPosition - oldAdapter.getStart();
                    if (a > 0) {
                        mListMap.get(positon).getRecyclerView().smoothScrollToPosition(a);
                    }
                }
            }
        } else {
            mPagerView.setCurrentItem(num - 2 + day,true);
        }


    }

    /**
     * Rebuilds the indicator from scratch, so the tab count follows the current tabs list.
     */
    private void setTabLayout() {
        program_tablayout.removeAllViews();
        titleView = new MagicIndicator(mContext);

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                MixMedia17SimplePagerTitleView simplePagerTitleView = new MixMedia17SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(0xff999999);
                simplePagerTitleView.setSelectedColor(0xff222222);
                simplePagerTitleView.setTextSize(12);

                simplePagerTitleView.setText(tabs.get(index).getTitle());
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab index equals the pager index, because tabs and pages come from
                        // the same loop.
                        mPagerView.setCurrentItem(index, true);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(mContext);
                linePagerIndicator.setLineWidth(Util.toDip(15.0f));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setColors(0xff33b0ff);
                linePagerIndicator.setLineHeight(Util.toDip(3.0f));
                linePagerIndicator.setYOffset(3);
                return linePagerIndicator;
            }
        });
        titleView.setNavigator(commonNavigator);
        program_tablayout.addView(titleView);
    }


    /**
     * Cached data, if any, is shown at once, and the network is then asked in every case. Both
     * paths end in setProgramData for zone p.
     */
    private void getProgramDataFromDB(int p) {
        String url = programUrl(p);
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            setProgramData(url, dbListBean.getData(), p, true);
        }
        getProgramData(p);
    }

    /** The schedule address of one zone of the current channel. */
    private String programUrl(int zone) {
        return ConfigureUtils.getUrl(api_data, "program") + "&channel_id=" + channel_id + "&zone=" + zone;
    }

    /**
     * A successful non-empty response overwrites the cache for this URL before it is shown. On
     * failure, a toast appears only while a connection exists, and the cached copy is shown
     * instead.
     */
    private void getProgramData(final int tempDay) {
        final String url = programUrl(tempDay);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!Util.isEmpty(response)) {
                    Util.save(fdb, DBListBean.class, response, url);
                    setProgramData(url, response, tempDay, false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String msg) {
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
                if (dbListBean != null) {
                    setProgramData(url, dbListBean.getData(), tempDay, true);
                }
            }
        });

    }

    /**
     * Results for zones whose page has been rebuilt since the request was made are ignored,
     * because their list is no longer in mListMap, and so are results requested for another
     * channel. isDb marks data from the cache, which never
     * starts playback and never clears isFirst.
     */
    private void setProgramData(String url, String response, final int p, boolean isDb) {
        SmartRecyclerViewLayout mProListView =  mListMap.get(p);
        if(mProListView == null || !TextUtils.equals(url, programUrl(p))){
            return;
        }
        ArrayList<PlayBean> proList = MixMediaJsonParse.parseProgramData(response);
        if (proList != null && proList.size() > 0) {
            mProListView.setVisibility(View.VISIBLE);
            final MixMedia17ProgramAdapter mProListAdapter = new MixMedia17ProgramAdapter(mContext, module_data);
            mProListAdapter.appendData(proList);
            mAdapterMap.put(p, mProListAdapter);
            mProListView.setAdapter(mProListAdapter);
            mProListView.setPullLoadEnable(false);
            mProListView.setPullRefreshEnable(false);
            mProListView.showData(false);
            // Starts from the index the parser left in its static field. A negative value blocks
            // the preference write and playback below.
            nowPosition = MixMediaJsonParse.nowPosition;
            // Outside first-time locating, the previously played id takes priority over the
            // parser's index when it appears in this list. If it is absent, the parser's value
            // stays.
            if (!isFirst) {
                for (int i = 0; i < proList.size(); i++) {
                    PlayBean tempBean = proList.get(i);
                    if (!TextUtils.isEmpty(play_id) && TextUtils.equals(play_id, tempBean.getId())) {
                        nowPosition = i;
                        break;
                    }
                }
            } else {
                // Only a network result ends locating, and the located programme becomes the
                // remembered play id.
                if (!isDb && nowPosition >= 0) {
                    isFirst = false;
                    mSharedPreferenceService.put("media15_live_play_id", proList.get(nowPosition).getId());
                }
            }
            // The scroll target is relative to the adapter's start index, and a zero or negative
            // offset leaves the list where it is.
            int position = nowPosition - mProListAdapter.getStart();
            if (position > 0) {
                mProListView.getRecyclerView().smoothScrollToPosition(position);
            }
            // Only the selected day's list gets the highlight, and its zone is remembered.
            if (p == day) {
                setAdapterPoition(mAdapterMap.get(p), p, nowPosition);
                mSharedPreferenceService.put("media15_live_play_zone", day);
                if (!isDb && default_playing && nowPosition >= 0) {
                    mLiveInteractiveListener.loadVideoHandler(proList, nowPosition, true);
                }
            }
            // Clicking a programme on another day makes that day's zone the selected one, and
            // setAdapterPoition moves the highlight across adapters.
            mProListAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void setOnItemClickListener(int position) {
                    super.setOnItemClickListener(position);
                    // mAdapterMap.get(p) is read at click time, so it returns the adapter last
                    // stored for this zone.
                    PlayBean tempBean = mAdapterMap.get(p).getItem(position);
                    String startTime = DataConvertUtil.formatTime(tempBean.getDates() + " " + tempBean.getStart_time(), "yyyy-MM-dd HH:mm");
                    String currentTime = DataConvertUtil.getNowTime("yyyy-MM-dd HH:mm");
                    // When compareTime returns true for the programme's start against the current
                    // minute, the click is ignored and nothing is selected or played.
                    if (DataConvertUtil.compareTime(startTime, currentTime, "yyyy-MM-dd HH:mm")) {
                        return;
                    }

                    mLiveInteractiveListener.loadVideoHandler(mAdapterMap.get(p).getItems(), position, false);
                    day = p;
                    nowPosition = position;
                    mSharedPreferenceService.put("media15_live_play_id", tempBean.getId());
                    mSharedPreferenceService.put("media15_live_play_zone", day);
                    setAdapterPoition(mAdapterMap.get(p), p, position);
                }
            });
        }
    }

    /**
     * Last pager position whose load was queued. Each rebuild resets it to -1 so that any page can
     * be loaded again.
     */
    private int prePosition = -1;

    /**
     * Only one adapter carries a highlight at a time: the previous one is reset to -1 before the
     * new one is marked.
     */
    private void setAdapterPoition(MixMedia17ProgramAdapter mProListAdapter, int day, int position) {
        if (oldAdapter != null) {
            oldAdapter.setSelected(-1);
        }
        mProListAdapter.setSelected(position);
        oldAdapter = mProListAdapter;
        oldPosition = position;
    }

    /**
     * Moves the highlight within the last selected adapter without changing oldPosition.
     */
    public void setUpdatePosition(int position){
        if(oldAdapter!=null){
            oldAdapter.setSelected(position);
        }
    }
}
