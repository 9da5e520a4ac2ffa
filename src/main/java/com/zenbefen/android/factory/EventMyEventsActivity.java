/*
 * Shows two lists of events in a two-page ViewPager under a row of radio-button tabs. Page 0 holds
 * the list tagged "0", loaded from the "bbs_show_my" endpoint, and page 1 holds the list tagged
 * "1", loaded from "show_my_enroll". Tapping a tab moves the pager through onCheckedChanged, and
 * each page selection goes through scrollLine, which records currentPage, refreshes that page's
 * list and restyles the tabs. currentPage is shared state that onResume and UpdateReceiver read to
 * decide which list to refresh. onCreate must call initViews before initViewPager, and must build
 * the lists before setTags, because setTags schedules a load of the first list.
 */
package com.zenbefen.android.factory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.EventMyEventsAdapter;
import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.EventMainBean;
import com.zenbefen.android.factory.constants.EventConstants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modeventstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.EventJsonParse;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class EventMyEventsActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Action that UpdateReceiver listens for on the local broadcast manager.
     */
    public static final String BRACTION = "Event_Updata";
    private View mContentView;

    // 标签相关
    private ImageView mCursorView;
    private RadioGroup mRadioGroup;
    private LinearLayout mTagLayout;
    private ViewPager mViewPager;

    // 样式依赖
    private int navBarBackground, titleColor;
    /**
     * Index of the tab selected before the latest scrollLine call; it starts at 0 and gives the
     * start position of the cursor translation.
     */
    private int oldIndex;

    // 页面依赖
    private ArrayList<View> views = new ArrayList<>();
    /**
     * Radio buttons in tab order; the button at position i has view id i, so pager positions,
     * checked ids and indexes here are interchangeable.
     */
    private ArrayList<RadioButton> childs = new ArrayList<>();
    private ListViewLayout attendListView;
    private EventMyEventsAdapter attendAdapter;
    private View attendView;
    private ListViewLayout createListview;
    private EventMyEventsAdapter createAdapter;
    private View createView;
    /**
     * True only while page 0 is selected; left2Right checks it.
     */
    private boolean isCanScrollToRight = true;

    private UpdateReceiver receiver;
    // 数据源
    private ArrayList<String> tagList = new ArrayList<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("我发布的");
            add("我报名的");
        }
    };
    /**
     * Either 0 or 1, naming the page whose list onResume and UpdateReceiver refresh; only
     * scrollLine sets it.
     */
    private int currentPage = 0;
    /**
     * Page size: a response with at least this many items turns pull-to-load-more on, and fewer
     * turns it off.
     */
    private int DEFAULT_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = mLayoutInflater.inflate(R.layout.event_mine_layout, null);
        setContentView(mContentView);
        actionBar.setTitle("我的活动");
        // Both colours feed the tab backgrounds and text in setTags and setTagTextColor;
        // titleColor falls back to black when the config has no navBarTitleColor.
        navBarBackground = EventConstants.getButtonBg(module_data);
        titleColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#000000");
        initViews();
        initViewPager();
        initActionBarProgressBar();
        setTags();
        setListener();
        registerBroadCast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads the current page from offset 0.
        if (currentPage == 0) {
            onLoadMore(createListview, true);
        } else {
            onLoadMore(attendListView, true);
        }

    }

    private void registerBroadCast() {
        // The null check keeps a second call from registering another receiver; onDestroy
        // unregisters it and resets the field so the two calls stay paired.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BRACTION);
            receiver = new UpdateReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void initViews() {
        mTagLayout = findViewById(R.id.event_mine_layout);
        mRadioGroup = findViewById(R.id.event_mine_group);
        mCursorView = findViewById(R.id.event_mine_cursor);
        mViewPager = findViewById(R.id.event_mine_slidViewPager);

    }

    /**
     * Each page is a RelativeLayout that wraps a ListViewLayout; EventMyEventsAdapter gets true
     * for the page 0 adapter and false for the page 1 adapter.
     */
    private void initViewPager() {
        views.clear();
        createView = new RelativeLayout(mContext);
        createAdapter = new EventMyEventsAdapter(module_data, api_data, sign, mContext, mActivity, true, mLayoutInflater);
        initListView1();
        views.add(createView);
        attendView = new RelativeLayout(mContext);
        attendAdapter = new EventMyEventsAdapter(module_data, api_data, sign, mContext, mActivity, false, mLayoutInflater);
        initListView2();
        views.add(attendView);
        mViewPager.setAdapter(new MyPagerAdapter(views));
    }

    private void initListView1() {
        createListview = new ListViewLayout(mContext, null,
                Util.toDip(0),
                Util.toDip(0), true, module_data);
        createListview.setBackgroundColor(ModuleData.getListBgColor(module_data, "#eeeeee"));
        createListview.setListLoadCall(this);
        createListview.setAdapter(createAdapter);
        createListview.setEmptyText(Util.getString(R.string.no_data));
        createListview.setEmptyTextColor("#999999");
        createListview.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        // Load-more stays off until onLoadMore receives a full page of results.
        createListview.getListView().setPullLoadEnable(false);
        createListview.setPullLoadEnable(false);
        ((ViewGroup) createView).addView(createListview, 0);
        // onLoadMore reads this tag to choose the endpoint, so it must stay "0" for this list.
        createListview.setTag("0");
    }

    private void initListView2() {
        attendListView = new ListViewLayout(mContext, null,
                Util.toDip(0),
                Util.toDip(0), true, module_data);
        attendListView.setBackgroundColor(ModuleData.getListBgColor(module_data, "#eeeeee"));
        attendListView.setListLoadCall(this);
        attendListView.setAdapter(attendAdapter);
        attendListView.setEmptyText(Util.getString(R.string.no_data));
        attendListView.setEmptyTextColor("#999999");
        attendListView.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        attendListView.getListView().setPullLoadEnable(false);
        attendListView.setPullLoadEnable(false);
        ((ViewGroup) attendView).addView(attendListView, 0);
        // Tag "1" sends this list's loads to the "show_my_enroll" endpoint.
        attendListView.setTag("1");
    }

    private void setListener() {
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId works as a page index only because setTags gives each radio button an
                // id equal to its position.
                mViewPager.setCurrentItem(checkedId);
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                scrollLine(position);
                // Keeps the tab row in step when the page changes by a swipe rather than a tab
                // tap.
                childs.get(position).setChecked(true);
                if (position == 0)
                    isCanScrollToRight = true;
                else
                    isCanScrollToRight = false;
                setTagTextColor(position);
            }
        });
    }

    private void setTags() {
        // Rebuilds the tab row from scratch, so a second call leaves no duplicate buttons in
        // mRadioGroup or in childs.
        mRadioGroup.removeAllViews();
        childs = new ArrayList<>();
        int length = tagList.size();

        for (int i = 0; i < length; i++) {
            RadioButton radioButton = (RadioButton) mLayoutInflater.inflate(R.layout.event_mine_tag_item, null);
            radioButton.setTextColor(ConfigureUtils.getTabTextColor(module_data));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            layoutParams.gravity = Gravity.CENTER;
            radioButton.setLayoutParams(layoutParams);
            mRadioGroup.addView(radioButton);

            childs.add(radioButton);
            radioButton.setId(i);
            radioButton.setText(tagList.get(i));

            // With two labels in tagList, index 0 takes the first branch and index 1 takes the
            // second, so the last branch runs only when there are more than two labels.
            if (i == 0) {
                radioButton.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 8, 8, 0, 0));
            } else if (i == tagList.size() - 1) {
                radioButton.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(titleColor, navBarBackground, 0, 0, 8, 8));
            } else {
                radioButton.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(titleColor, navBarBackground, 0, 0, 0, 0));
            }
        }

        // The initial selection runs 100 ms later. scrollLine reads getLeft() of the buttons,
        // which reports positions only after the views are laid out, and this call also starts the
        // first load of page 0.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollLine(0);
                childs.get(0).setChecked(true);
                setTagTextColor(0);
            }
        }, 100);
    }

    private void scrollLine(int index) {
        // Every page selection reloads the selected list from offset 0, not just the first visit.
        currentPage = index;
        if (index == 0) {
            onLoadMore(createListview, true);
        } else {
            onLoadMore(attendListView, true);
        }
        RadioButton currentChild = childs.get(index);
        RadioButton oldChild = childs.get(oldIndex);
        // The translation runs from the previous tab's left edge to the new one's; for example,
        // moving from the first to the second of two equal tabs on a 1080 px row goes from 0 to
        // 540.
        TranslateAnimation translateAnimation = new TranslateAnimation(oldChild.getLeft(), currentChild.getLeft(), 0, 0);
        oldIndex = index;
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setDuration(500);
    }

    /**
     * Unselected tabs get navBarBackground text, and each child gets its outlined background back.
     * The selected tab is then painted solid with white text.
     */
    private void setTagTextColor(int index) {
        for (RadioButton child : childs) {
            child.setTextColor(navBarBackground);
            // indexOf gives the child's position so the first and last tabs get the same corner
            // shapes as in setTags.
            int i = childs.indexOf(child);
            if (i == 0) {
                child.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 8, 8, 0, 0));
            } else if (i == tagList.size() - 1) {
                child.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 0, 0, 8, 8));
            } else {
                child.setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, titleColor, 0, 0, 0, 0));
            }
        }
        // The selected tab is restyled after the loop, which overrides the outlined look the loop
        // just gave it.
        if (childs.get(index) != null) {
            childs.get(index).setTextColor(Color.parseColor("#FFFFFF"));
            if (index == 0) {
                childs.get(index).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 8, 8, 0, 0));
            } else if (index == tagList.size() - 1) {
                childs.get(index).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 0, 0, 8, 8));
            } else {
                childs.get(index).setBackgroundDrawable(ViewBackGroundUtil.getDrawable(navBarBackground, navBarBackground, 0, 0, 0, 0));
            }
        }
    }

    @Override
    protected void left2Right() {
        // The base class's left2Right runs only on page 0; on page 1 the call does nothing.
        if (isCanScrollToRight) {
            super.left2Right();
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // The ListViewLayout tag picks the endpoint: "0" selects bbs_show_my with the show_my,
        // is_activity and post_fid parameters, and any other tag selects show_my_enroll.
        String tag = (String) ((ListViewLayout) xListLayout).getTag();
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh always asks from offset 0, while load-more continues after the rows already
        // held; for example, 20 rows shown gives offset=20.
        int offset = isRefresh ? 0 : adapter.getCount();
        String url1;
        if (TextUtils.equals("0", tag)) {
            url1 = ConfigureUtils.getUrl(api_data, "bbs_show_my") + "&show_my=1&is_activity=1&post_fid=0&offset=" + offset;
        } else {
            url1 = ConfigureUtils.getUrl(api_data, "show_my_enroll") + "&offset=" + offset;
        }
        final String url = url1;

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                try {
                    if (ValidateHelper.isValidData(mActivity, result, false)) {
                        if (isRefresh) {
                            // Only refreshed first pages are stored in fdb, keyed by the request
                            // URL.
                            Util.save(fdb, DBListBean.class, result, url);
                        }
                        ArrayList<EventMainBean> indexBeanList = EventJsonParse.getEventPostBeanList(result);
                        // An empty page during load-more only shows a toast and keeps the rows,
                        // while an empty page on refresh empties the list.
                        if (indexBeanList.size() == 0 || indexBeanList == null) {
                            if (!isRefresh) {
                                showToast(Util.getString(R.string.no_more_data), 0);
                            } else {
                                adapter.clearData();
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(indexBeanList);
                            xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        // For example, 20 items keeps load-more on, and 7 items turns it off.
                        xListLayout.setPullLoadEnable(indexBeanList.size() >= DEFAULT_COUNT);
                    } else if (result.contains("[]")) {
                        adapter.clearData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a validation failure or a parse exception, so the list
                    // leaves its loading state whenever a response arrives.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String result) {
                // Network errors also end the loading state before the error is shown.
                xListLayout.showData(true);
                ValidateHelper.showFailureError(mActivity, result);
            }
        });
    }

    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A reload happens only when the "result" extra contains "success"; an empty or
            // missing string returns early.
            String result = intent.getExtras().getString("result");
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if (result.contains("success")) {
                if (currentPage == 0) {
                    onLoadMore(createListview, true);
                } else {
                    onLoadMore(attendListView, true);
                }
            }
        }
    }
}
