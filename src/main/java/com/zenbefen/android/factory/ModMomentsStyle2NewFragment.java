/*
 * Builds a tabbed pager of forums from a forum list that is read from the cache and then from the
 * server, each load rebuilding the tabs and pages through setDatasToView. That method puts a
 * "latest" entry with id "0" first, and a "hot" entry with id "1" second when hotColumnFixation is
 * on. It then makes one ModMomentsStyle2ListFragment per forum id and keeps it in mFragmentsMap,
 * so a later rebuild reuses it. The first page shown is chosen from a "tabId" in the activity's
 * extra bundle or in the parent fragment's arguments. Tab colours come from getModuleData and are
 * swapped by the tab listener as the selection changes, and a plate-select event moves the pager.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Moments2ForumListBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmomentsstyle2.R;
import com.zenbefen.android.factory.parse.Moments2JsonParse;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;

public class ModMomentsStyle2NewFragment extends BaseFragment {
    private View mContentView;
    private TabLayout mTbColumnTabView;
    public ViewPager mColumnViewpager;
    /**
     * Page fragments keyed by forum id. The map outlives each forum list, so the cached and
     * network passes of setDatasToView share the fragments for ids present in both.
     */
    private HashMap<String, Fragment> mFragmentsMap;
    private TabFragmentAdapter mTabFragmentAdapter;
    /**
     * Index into forumList of the page opened first. setDatasToView sets it from a tabId, and to 0
     * when there is none.
     */
    private int curPosition = 0;
    private boolean isConfigureSubColumn = false, hotColumnFixation = false;
    /**
     * Background and text colours for unselected and selected tabs, filled by getModuleData and
     * applied by changTabView.
     */
    private int tagBgColor, tagSelectedColor, titleNormalColor, titleSelectedColor;
    private ArrayList<Moments2ForumListBean> forumList;
    private Bundle bundle;
    private TextView morePlates;
    private boolean showAllForum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.moments_new_layout, null);
        int columnHeight = ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);

        // Top padding equals the column bar height from attrs/CompColumnBar/columnHeight, 35 dp by
        // default, converted to pixels.
        mContentView.setPadding(0, Util.dip2px(columnHeight), 0, 0);
        mFragmentsMap = new HashMap<>();
        mTbColumnTabView = mContentView.findViewById(R.id.tb_column_view);
        mColumnViewpager = mContentView.findViewById(R.id.viewpager_column);
        morePlates = mContentView.findViewById(R.id.tb_more_plates);
        // initView reads showAllForum before the forum list loads. setListener runs after
        // getForumList, which may already have built the tabs from the cache.
        initView();
        getForumList();
        setListener();
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    private void initView() {
        // The more-plates link is shown only when attrs/showAllForum is on; setListener gives it a
        // click handler that opens the all-plates screen.
        showAllForum = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showAllForum", "0"));
        Util.setVisibility(morePlates, showAllForum ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        isConfigureSubColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isConfigureSubColumn", "0"));
        hotColumnFixation = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hotColumnFixation", "0"));

        // With sub-column configuration on, each colour comes from the module settings with its
        // own default. Otherwise fixed colours are used, and the tab background is 0, which is
        // fully transparent.
        if (isConfigureSubColumn) {
            tagBgColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/subColumnBackgroundColor", "#00FFFFFF");
            tagSelectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/subColumnBtnSelectedBackgroundColor", "#ECF4FF");
            titleNormalColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/subColumnBtnUnSelectedTextColor", "#333333");
            titleSelectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/subColumnBtnSelectedTextColor", "#333333");
        } else {
            tagBgColor = 0;
            tagSelectedColor = ColorUtil.getColor("#ECF4FF");
            titleNormalColor = ColorUtil.getColor("#333333");
            titleSelectedColor = ColorUtil.getColor("#333333");
        }
    }


    private void getForumList() {
        final String url = ConfigureUtils.getUrl(api_data, "forum_list");
        // A cached list, keyed by the URL, builds the tabs at once; the network answer below then
        // builds them again.
        final DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (dbListBean != null) {
            forumList = Moments2JsonParse.getForumList(dbListBean.getData());
            setDatasToView(true);
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // An invalid answer leaves the cached tabs, if any, in place and is not saved.
                if (!ValidateHelper.isHogeValidData(mContext, s, false)) {
                    return;
                }
                // Saved before the isAdded check, so the cache is updated for the next visit even
                // when this screen has gone.
                Util.save(fdb, DBListBean.class, s, url);
                // A screen left before the answer came has no activity to show it in.
                if (!isAdded()) {
                    return;
                }
                // Replaces forumList with a fresh parse, so setDatasToView inserts the latest and
                // hot entries into a list that does not yet have them.
                forumList = Moments2JsonParse.getForumList(s);
                setDatasToView(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {

            }
        });

    }

    private void setListener() {
        mTbColumnTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab tap jumps to its page without a scroll animation and restyles the tab.
                // setupWithViewPager in setDatasToView ties the pager and tab layout together.
                mColumnViewpager.setCurrentItem(tab.getPosition(), false);
                View customView = tab.getCustomView();
                changTabView(customView, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                changTabView(customView, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        morePlates.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the ModMomentsStyle2AllPlate route with no parameters.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModMomentsStyle2AllPlate", null), "", "", null);
            }
        });
    }

    public void setDatasToView(boolean isShowValue) {
        // A missing parse still yields an empty list, so only the built-in entries are shown.
        if (forumList == null) {
            forumList = new ArrayList<>();
        }
        // Both callers here pass true. With true, "latest" (id "0") goes to index 0 and, when
        // hotColumnFixation is on, "hot" (id "1") goes to index 1, shifting the parsed forums
        // right by one or two places.
        if (isShowValue) {
            Moments2ForumListBean bean = new Moments2ForumListBean();
            bean.setId("0");
            bean.setTitle("最新");
            forumList.add(0, bean);
            if (hotColumnFixation) {
                Moments2ForumListBean hotBean = new Moments2ForumListBean();
                hotBean.setId("1");
                hotBean.setTitle("最热");
                forumList.add(1, hotBean);
            }
        }
        for (int i = 0; i < forumList.size(); i++) {
            Moments2ForumListBean bean = forumList.get(i);
            Fragment fragment = null;
            String id = bean.getId();
            // A forum with an empty id is never looked up, so each pass makes a new fragment for
            // it and stores it under that id.
            if (!Util.isEmpty(id)) {
                fragment = mFragmentsMap.get(id);
            }
            if (fragment == null) {
                // Each page fragment receives the module sign, type 0, and the forum's id and
                // title.
                Bundle bundle = new Bundle();
                fragment = new ModMomentsStyle2ListFragment();
                bundle.putString("sign", sign);
                bundle.putInt("type", 0);
                bundle.putString("id", bean.getId());
                bundle.putString("title", bean.getTitle());
                fragment.setArguments(bundle);
                mFragmentsMap.put(bean.getId(), fragment);
            }
        }
        // A tabId in the activity's extra bundle takes precedence over one in the parent
        // fragment's arguments; with neither, the first page opens.
        Bundle extraBundle = getActivity().getIntent().getBundleExtra("extra");
        if (extraBundle.containsKey("tabId")) {
            setPosition(extraBundle);
        } else {
            Bundle parentFragmentArgument = getParentFragment().getArguments();
            if (parentFragmentArgument.containsKey("tabId")) {
                setPosition(parentFragmentArgument);
            } else {
                curPosition = 0;
            }
        }
        // The adapter holds the same map and list objects, so it sees every entry added above.
        mTabFragmentAdapter = new TabFragmentAdapter(mFragmentsMap, forumList, getChildFragmentManager(), mContext);
        // Keeps up to six neighbouring pages alive, or fewer when there are fewer fragments.
        mColumnViewpager.setOffscreenPageLimit(Math.min(mFragmentsMap.size(), 6));
        mColumnViewpager.setAdapter(mTabFragmentAdapter);
        mColumnViewpager.setCurrentItem(curPosition);
        // setupWithViewPager rebuilds the tabs from the adapter's titles; the custom views set in
        // the loop below replace that plain text.
        mTbColumnTabView.setupWithViewPager(mColumnViewpager);
        mTbColumnTabView.setBackgroundColor(tagBgColor);
        for (int i = 0; i < mTbColumnTabView.getTabCount(); i++) {
            mTbColumnTabView.getTabAt(i).setCustomView(mTabFragmentAdapter.getTabView(i));
        }
        // The custom views are attached after setupWithViewPager has already selected the current
        // tab, so the selected style for that tab is applied here directly.
        changTabView(mTbColumnTabView.getTabAt(curPosition).getCustomView(), true);
        showContentView(false, mContentView);
    }

    private void setPosition(Bundle bundle) {
        // tabId is a forum id given as numeric text, read as "-1" when absent. For example, "1"
        // with "hot" fixed maps to index 1.
        int curPosition = Integer.parseInt(bundle.getString("tabId", "-1"));
        this.curPosition = findIndexById(curPosition);
    }

    /**
     * Returns the first index whose id equals the number written as text, or 0 when none does, so
     * an unknown id opens the first page.
     */
    private int findIndexById(int curPosition) {
        for (Moments2ForumListBean bean : forumList) {
            if (bean.getId().equals(curPosition + "")) {
                return forumList.indexOf(bean);
            }
        }
        return 0;
    }

    /**
     * Maps a pager position to its fragment by reading the forum id at that position in forumList
     * and looking it up in the shared map.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        private HashMap<String, Fragment> mFragments;
        private ArrayList<Moments2ForumListBean> forumList;
        private Context mContext;

        public TabFragmentAdapter(HashMap<String, Fragment> fragments, ArrayList<Moments2ForumListBean> forumList, FragmentManager childFragmentManager, Context mContext) {
            super(childFragmentManager);
            this.mContext = mContext;
            this.mFragments = fragments;
            this.forumList = forumList;
        }

        @Override
        public Fragment getItem(int position) {
            // Holds the forum id used as the map key.
            String sign = forumList.get(position).getId();
            return mFragments.get(sign);
        }

        @Override
        public int getCount() {
            return forumList == null ? 0 : forumList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the end of the list gives an empty title instead of an index error.
            return position < forumList.size() ? forumList.get(position).getTitle() : "";
        }

        public View getTabView(int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.moments2_forum_list_item2, null);
            RelativeLayout relativeLayout = view.findViewById(R.id.rl_forum);
            RelativeLayout.LayoutParams pam = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            int offset = ConfigureUtils.getMultiNum(module_data, "attrs/forum_offset", 0);
            // Tab width is a quarter of Variable.WIDTH, less 20 dp, plus attrs/forum_offset dp.
            // With Variable.WIDTH 1080 and offset 0, that is 270 px minus the pixel size of 20 dp.
            pam.width = (Variable.WIDTH / 4) - Util.dip2px(20) + Util.dip2px(offset);

            ImageView forumIcon = view.findViewById(R.id.forum_icon);
            TextView forumName = view.findViewById(R.id.forum_name);
            Moments2ForumListBean bean = forumList.get(position);
            if (bean != null) {
                forumName.setText(bean.getTitle());
                String id = bean.getId();
                // A forum picture takes precedence. Without one, ids "0" and "1" get built-in
                // icons, and any other forum gets the loading placeholder.
                if (bean.getIndexpic() != null) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), forumIcon, ImageLoaderUtil.loading_50);
                } else if (TextUtils.equals(id, "0")) {
                    ThemeUtil.setImageResource(forumIcon, R.drawable.moments2_new_icon);
                } else if (TextUtils.equals(id, "1")) {
                    ThemeUtil.setImageResource(forumIcon, R.drawable.moments2_hot_icon);
                } else {
                    ThemeUtil.setImageResource(forumIcon, ImageLoaderUtil.loading_50);
                }
            }
            return view;
        }
    }

    /**
     * Colours one tab's custom view as selected or unselected. A tab without a custom view is
     * skipped, which happens before setDatasToView attaches the views.
     */
    private void changTabView(View customView, boolean isSelected) {
        if (customView == null) {
            return;
        }
        RelativeLayout tabLayout = customView.findViewById(R.id.rl_forum);
        TextView forumName = customView.findViewById(R.id.forum_name);
        if (isSelected) {
            tabLayout.setBackgroundColor(tagSelectedColor);
            forumName.setTextColor(titleSelectedColor);
        } else {
            tabLayout.setBackgroundColor(tagBgColor);
            forumName.setTextColor(titleNormalColor);
        }
    }


    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Reacts only to the exitAllPlateActivity event under the plate_select key.
        if (EventUtil.isEvent(event, "plate_select", "exitAllPlateActivity")) {
            // event.object is a plate's place in the list of all plates; the plates' pages follow
            // "latest", and "hot" when it is fixed, so 0 selects page 1, or page 2 with "hot".
            int toTabId = (int) event.object;
            if (mColumnViewpager != null) {
                mColumnViewpager.setCurrentItem(toTabId + (hotColumnFixation ? 2 : 1));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView.
        EventUtil.getInstance().unregister(this);
    }
}
