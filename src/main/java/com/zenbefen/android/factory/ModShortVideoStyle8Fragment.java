/*
 * Shows short-video lists as paged tabs, with one ModShortVideoStyle8ListFragment per column tag.
 * getModuleData reads the title, column id and hidden_column flag from the arguments, and
 * getContentView builds a tab pager inside the content layout. onViewCreated then starts loadTabs,
 * which either skips the network when columns are hidden or fetches the column list.
 * setDatasToView then guarantees at least one tag, and showTabsView builds or reuses the pages and
 * gives them to the pager.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.modshortvideostyle8.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ShortVideo8JsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.tab.FragmentStatePagerViewOfTabLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModShortVideoStyle8Fragment extends ModShortVideoBaseFragment {

    private String title;
    private String columnId;
    private boolean hiddenColumn = false;
    /**
     * Page cache keyed by tag id, created in onCreate. Lookups are skipped for empty ids, so tags
     * without an id always get a new page.
     */
    private HashMap<String, Fragment> mFragmentsMap;
    private FragmentStatePagerViewOfTabLayout mPagerView;
    protected List<TagBean> tagBeanList;

    public static ModShortVideoStyle8Fragment newInstance(Bundle bundle) {
        ModShortVideoStyle8Fragment fragment = new ModShortVideoStyle8Fragment();
        fragment.setArguments(bundle);//传递值
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentsMap = new HashMap<>();
    }

    private FrameLayout contentLayout;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.short_video8_layout, null);
        contentLayout = mContentView.findViewById(R.id.short_video8_content_layout);

        initBaseViews(mContentView);
        // The progress view covers the content layout until showTabsView succeeds.
        showProgressView(false, contentLayout);
        initView();
        return mContentView;
    }

    protected void initActionBar() {
        super.initActionBar();
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        Bundle bundle = getArguments();
        if (bundle == null)
            return;

        // hidden_column may arrive as a String, converted with ConvertUtils.toBoolean, or as a
        // boolean. When absent, getBoolean gives false.
        Object hidden_column = bundle.get("hidden_column");
        if (hidden_column instanceof String) {
            hiddenColumn = ConvertUtils.toBoolean(hidden_column.toString());
        } else {
            hiddenColumn = bundle.getBoolean("hidden_column");
        }
        title = bundle.getString("title");
        columnId = bundle.getString("column_id");
    }

    private void initView() {
        FrameLayout contentLayout = mContentView.findViewById(R.id.short_video8_content_layout);
        // The pager shares module_data and the action bar with its column bar.
        // setSubListContainer(true) is applied before the pager is added to the layout.
        mPagerView = new FragmentStatePagerViewOfTabLayout(mContext, 0, module_data, actionBar);
        mPagerView.getCompColumnBarBase().setActionBar(actionBar);
        mPagerView.getCompColumnBarBase().setModuleData(module_data);
        mPagerView.setSubListContainer(true);
        contentLayout.addView(mPagerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTabs();
    }

    private void loadTabs() {
        // With hidden columns no request is made, and a single placeholder tab is shown.
        if (hiddenColumn) {
            setDatasToView();
            return;
        }

        String url = ConfigureUtils.getMultiValue(api_data, "column_list", "");
        StringBuilder sb = new StringBuilder(ConfigureUtils.getUrl(url));
        // fid is appended only when the configured URL has none and a column id exists. For
        // example, columnId "12" with a URL lacking fid yields that URL plus "&fid=12".
        if (!url.contains("fid") && !TextUtils.isEmpty(columnId)) {
            sb.append("&fid=").append(columnId);
        }
        mDataRequestUtil.request(sb.toString(), new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                Util.setVisibility(mRequestLayout, View.GONE);
                // Invalid data still builds pages from whatever tagBeanList holds, at least the
                // placeholder. On a network error only the request layout is hidden, and no pages
                // are built.
                if (!ValidateHelper.isHogeValidData(mActivity, result, false)) {
                    setDatasToView();
                    return;
                }
                tagBeanList = ShortVideo8JsonUtil.parseTagList(result);
                setDatasToView();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Util.setVisibility(mRequestLayout, View.GONE);
            }
        });
    }

    private void setDatasToView() {
        if (tagBeanList == null) {
            tagBeanList = new ArrayList<>();
        }
        // One blank TagBean guarantees a page. Its id is empty, so that page falls back to
        // columnId.
        if (tagBeanList.size() == 0) {
            tagBeanList.add(new TagBean());
        }
        showTabsView();
    }

    private void showTabsView() {
        String openColumn = ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "0");
        // The tab bar is hidden when there is a single tag or when openColumn is off (default
        // "0"). Otherwise the pager is padded down by the column-bar height so pages start below
        // the bar.
        if (tagBeanList.size() == 1 || !ConvertUtils.toBoolean(openColumn)) {
            mPagerView.enableTabBar(false);
            mPagerView.getViewPager().setPadding(0, 0, 0, 0);
        } else {
            mPagerView.enableTabBar(true);
            int hight = mPagerView.getCompColumnBarBase().getColumnBarHeight();
            mPagerView.getViewPager().setPadding(0, hight, 0, 0);
        }

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < tagBeanList.size(); i++) {
            TagBean bean = tagBeanList.get(i);
            Fragment mFragment = null;
            String tabId = bean.getId();
            if (!Util.isEmpty(tabId)) {
                mFragment = mFragmentsMap.get(tabId);
            }

            if (mFragment == null) {
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                mFragment = new ModShortVideoStyle8ListFragment();

                // In hidden mode every page shows columnId with hidden_column set. Otherwise each
                // page uses its tag id and falls back to columnId when the id is empty.
                if (hiddenColumn) {
                    bundle.putString("column_id", columnId);
                    bundle.putBoolean("hidden_column", true);
                } else {
                    String column_id = bean.getId();
                    if (!TextUtils.isEmpty(column_id)) {
                        bundle.putString("column_id", column_id);
                    } else {
                        bundle.putString("column_id", columnId);
                    }
                }
                mFragment.setArguments(bundle);
                mFragmentsMap.put(bean.getId(), mFragment);
            }
            fragmentList.add(mFragment);
        }

        // If the child fragment manager throws IllegalStateException, it is printed and the
        // remaining steps are skipped, so the progress view stays.
        try {
            FragmentManager fm = getChildFragmentManager();
            mPagerView.setViewPagerAdapter(fragmentList, tagBeanList, true, fm);
            mPagerView.setCurrentIndex(0);
            showContentView(false, contentLayout);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }
}
