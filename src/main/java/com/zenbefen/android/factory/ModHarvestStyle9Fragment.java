/*
 * Hosts the paged subscription screen: a ViewPager of child fragments with a tab strip placed in
 * the action bar's center. getContentView builds the tab list from module configuration, falling
 * back to three default tabs. It then sizes the bottom padding for the menu and attaches the pager
 * adapter, so the tab list must exist before the pager is built. getModuleData reads the tab
 * colors, and initActionBar builds the tab strip from the same tab list and pager. A video-play
 * event hides or restores the action bar and the bottom padding.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.ModHarvestStyle9FragmentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.ListUtils;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.magicindicator.MagicIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.BlodTransitionPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.zenbefen.android.factory.views.tab.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订阅媒体Fragment容器
 */
public class ModHarvestStyle9Fragment extends BaseSimpleFragment {
    /**
     * Pager that holds one child fragment per entry in tabs; its page listener also drives the tab
     * strip.
     */
    private MyViewPager viewPager;
    /**
     * Bottom menu height in dp, applied as bottom padding and restored when the video leaves full
     * screen.
     */
    private int menuHeight = 0;
    /**
     * Tab definitions shared by the pager adapter and the tab strip adapter, so both show the same
     * count and order.
     */
    private ArrayList<TagBean> tabs;
    /**
     * Wrapper for the second tab's title view, which carries a red-dot badge that starts hidden.
     */
    private BadgePagerTitleView badgePagerTitleView;
    /**
     * Index of the last tab title clicked; it changes only in the click handler, not when the user
     * swipes pages.
     */
    private int lastIndex;

    private int titleColor;//标题颜色
    private int normalColor;
    private int lineColor;
    private int selectedColor;

    @Override
    protected View getContentView(LayoutInflater paramLayoutInflater) {
        // The tabs must be built before initFragment, and initView must find the pager before the
        // adapter is set on it.
        mContentView = paramLayoutInflater.inflate(R.layout.fragment_mod_harvest_style9, null);
        loadTab();
        initView();
        initFragment();
        EventUtil.getInstance().register(this);
        return mContentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        this.titleColor = ModuleData.getFirstTitleTextColor(module_data);
        initTabMagicIndicator();
        actionBar.setTitle("");
    }

    @Override
    protected void getModuleData() {
        // The parent loads module_data first, so the color configuration below can be read from
        // it.
        super.getModuleData();
        //添加自定义颜色
        Map<String, String> columnColor = Harvest9Helper.parseColorConfigurations(ConfigureUtils.getMultiValue(module_data, "attrs/topColumnStyle", ""));
        // With no color configuration, the three colors stay at the int default of 0 and are
        // passed as-is to the title views and indicator.
        if (columnColor != null && columnColor.size() != 0) {
            this.normalColor = ConfigureUtils.parseColor(columnColor.get("normalColor"));
            this.selectedColor = ConfigureUtils.parseColor(columnColor.get("selectedColor"));
            this.lineColor = ConfigureUtils.parseColor(columnColor.get("lineColor"));
        }
    }


    @Override
    public void onEventMainThread(EventBean eventBean) {
        // The cast below requires the event object to be an Integer; null would fail on unboxing,
        // and the catch-free path would throw.
        if (EventUtil.isEvent(eventBean, sign, "video_play_action")) {
            int type = (Integer) eventBean.object;
            // 2 表示全屏播放，隐藏标题栏
            if (type == 2) {
                actionBar.setHide_actionBar(true);
                Util.setVisibility(actionBar, View.GONE);
                mContentView.setPadding(0, 0, 0, 0);
            } else {
                actionBar.setHide_actionBar(false);
                Util.setVisibility(actionBar, View.VISIBLE);
                mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
            }
        }
    }

    private void initView() {
        viewPager = (MyViewPager) mContentView.findViewById(R.id.viewpager);
        Bundle getBundle = getArguments();
        // getArguments() must be non-null here; a missing MENU_HEIGHT entry yields 0.
        menuHeight = getBundle.getInt(Constants.MENU_HEIGHT, 0);
        // 底部菜单的适配
        if (menuHeight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", 0));
        }
        // Bottom padding keeps the pager content above the bottom menu; 0 means no padding.
        mContentView.setPadding(0, 0, 0, SizeUtils.dp2px(menuHeight));
    }

    /**
     * 加载tab文章
     */
    private void loadTab() {
        tabs = new ArrayList<>();
        // Expected format is "title:prefix/sign" entries separated by ';'. For example,
        // "Hot:mod/ModA;All:mod/ModB" yields two tabs whose signs are ModA and ModB.
        String moduleTabs = ConfigureUtils.getMultiValue(module_data, "attrs/harvest_titles", "");
        String[] moduleTabsArray = moduleTabs.split(";");
        try {
            // An entry without ':' or '/' throws ArrayIndexOutOfBoundsException. That includes the
            // empty default, since "" splits to [""]. The whole list is then replaced by the
            // defaults.
            for (String moduleTab : moduleTabsArray) {
                String[] moduleTabEntity = moduleTab.split(":");
                TagBean tagBean = new TagBean();
                tagBean.setTitle(moduleTabEntity[0]);
                tagBean.setSign(moduleTabEntity[1].split("/")[1]);
                tabs.add(tagBean);
            }
        } catch (Exception e) {
            setDefaultTab();
        }
    }

    /**
     * 默认tabData
     */
    private void setDefaultTab() {
        // Drops any tabs parsed before the failing entry, so configured and default tabs are never
        // mixed.
        if (!ListUtils.isEmpty(tabs)) {
            tabs.clear();
        }
        TagBean tagBean1 = new TagBean();
        tagBean1.setTitle("热门");
        tagBean1.setSign("ModHarvestStyle9Hot");
        tabs.add(tagBean1);

        TagBean tagBean2 = new TagBean();
        tagBean2.setTitle("订阅");
        tagBean2.setSign("ModHarvestStyle9Subscribed");
        tabs.add(tagBean2);


        TagBean tagBean3 = new TagBean();
        tagBean3.setTitle("全部频道");
        tagBean3.setSign("ModHarvestStyle9All");
        tabs.add(tagBean3);
    }

    /**
     * 初始化fragments
     */
    private void initFragment() {
        Bundle argument = new Bundle();
        argument.putString("sign", sign);
        // Each child receives the same argument bundle carrying this module's sign.
        ModHarvestStyle9FragmentAdapter adapter = new ModHarvestStyle9FragmentAdapter(getChildFragmentManager(), tabs, argument);
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps every child page alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(tabs.size());

    }

    /**
     * 初始化顶部菜单
     */
    private void initTabMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Pivot 0.65 and adjust mode off let the titles keep their own widths and scroll when they
        // overflow the action bar.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null tab list, which would otherwise fail before getContentView
                // has run.
                return tabs != null ? tabs.size() : 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new BlodTransitionPagerTitleView(context);
                ((ScaleTransitionPagerTitleView) simplePagerTitleView).setMaxScale(1.14285714f);
                simplePagerTitleView.setText(tabs.get(index).getTitle());
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                simplePagerTitleView.setPadding(SizeUtils.dp2px(24), 0, SizeUtils.dp2px(24), 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already-selected tab posts a refresh event instead of just
                        // re-selecting it; the first tap on tab 0 matches the initial lastIndex of
                        // 0.
                        if (index == lastIndex) {//当前页面为选中状态
                            EventUtil.getInstance().post("sign", Constants.RefreshData, null);
                        }
                        lastIndex = index;
                        // Passing false jumps to the page without the smooth-scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                // Only the second tab is wrapped with a badge. The dot is placed 5 dp right of the
                // title content and 5 dp above its vertical center, and stays hidden until shown
                // elsewhere.
                if (index == 1) {
                    badgePagerTitleView = new BadgePagerTitleView(context);
                    View customBadgeView = new ImageView(mContext);
                    ThemeUtil.setImageResource((ImageView) customBadgeView, R.drawable.harvest9_column_red_dot);
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    badgePagerTitleView.setBadgeView(customBadgeView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, Util.dip2px(5)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CENTER_Y, -Util.dip2px(5)));
                    badgePagerTitleView.getBadgeView().setVisibility(View.GONE);
                    return badgePagerTitleView;
                }

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline indicator is a 2 dp high, 12 dp wide line with 1 dp rounded
                // corners. It accelerates at the start edge and decelerates at the end edge while
                // moving between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(SizeUtils.dp2px(2));
                indicator.setLineWidth(SizeUtils.dp2px(12));
                indicator.setRoundRadius(SizeUtils.dp2px(1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(lineColor);
                return indicator;
            }
        });
        final MagicIndicator magicIndicator = new MagicIndicator(mContext);
        magicIndicator.setNavigator(commonNavigator);
        // Forwards every pager event to the indicator, so the tab strip follows swipes as well as
        // title clicks.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centers the tab strip inside the action bar's center layout; the empty action bar title
        // keeps the tabs from sharing that space with text.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) actionBar.getCenterLayout()).addView(magicIndicator, params);
    }
}
