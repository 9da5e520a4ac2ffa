/*
 * Hosts a two-tab screen whose tabs, a live page and a recommended-column page, sit above a
 * ViewPager of child fragments, with a mode that shows only the second page. getContentView builds
 * the view once in a fixed order: initView reads configuration into fields, setListener wires
 * swipes and tab clicks, initViewPager builds the pages from the onlyShowGb flag set by initView,
 * and initConfig applies that flag to the tab bar. Swipes and tab clicks both go through
 * changeState, which keeps the index field, the tab visuals and the pager page in step. The host's
 * resume, pause and destroy calls are forwarded to the page at index.
 */
package com.zenbefen.android.factory;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MixMedia18PagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle18LiveFragment;
import com.zenbefen.android.factory.fragment.ModMixMediaStyle18VodFragment;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle18.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModMixMediaStyle18Fragment extends BaseSimpleFragment {

    private ViewPager mViewPager;
    private LinearLayout tab_top, mixmedia18_tab_live, mixmedia18_tab_vod;
    private ImageView live_img, vod_img;
    private TextView live_name, vod_name;

    private String columnTitles;
    /**
     * Current page position, starting at 0, so an early changeState(0) returns at once and the
     * first tab's initial look comes from the layout.
     */
    private int index;
    private boolean onlyShowGb;
    /**
     * Held in dp and converted to pixels for the pager's bottom padding.
     */
    private int menuHight;//底部菜单区域高度
    private List<Fragment> fragmentList;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated and initialised only once; later calls reuse the cached view, so
        // the pager and its child fragments are not rebuilt.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.mixmedia18_main_layout, null);
            initView();
            setListener();
            initViewPager();
            initConfig();
        }

        // Detaching from any previous parent lets the cached view be returned again, since adding
        // a view that still has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    @Override
    public void left2Right() {

    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        columnTitles = ConfigureUtils.getMultiValue(module_data, "attrs/columnTitles", "");
    }

    private void initView() {
        mViewPager = mContentView.findViewById(R.id.view_pager);
        tab_top = mContentView.findViewById(R.id.mixmedia18_tab_top);
        mixmedia18_tab_live = mContentView.findViewById(R.id.mixmedia18_tab_live);
        live_img = mContentView.findViewById(R.id.live_img);
        live_name = mContentView.findViewById(R.id.live_name);
        mixmedia18_tab_vod = mContentView.findViewById(R.id.mixmedia18_tab_vod);
        vod_img = mContentView.findViewById(R.id.vod_img);
        vod_name = mContentView.findViewById(R.id.vod_name);
        // A zero height from the arguments falls back to the shared menu height, unless
        // ConfigureUtils.isMoreModule(sign) is true, in which case it stays 0 and no bottom
        // padding is added.
        menuHight = getArguments().getInt(Constants.MENU_HEIGHT);
        if (menuHight == 0 && !ConfigureUtils.isMoreModule(sign)) {
            menuHight = ModuleData.getMenuHeight();
        }
        onlyShowGb = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/onlygb", "0"));
        // Bottom padding keeps the pages' last content above the bottom menu; a height of 50
        // becomes SizeUtils.dp2px(50) pixels.
        mViewPager.setPadding(0, 0, 0, SizeUtils.dp2px(menuHight));

        String name1 = "看电视";
        String name2 = "推荐栏目";
        // columnTitles is comma-separated: "A,B" names both tabs, "A" renames only the first, and
        // an empty value splits to an empty array so both defaults stay; entries after the second
        // are ignored.
        String[] strings = TextUtils.split(columnTitles, ",");
        if (strings.length > 1) {
            name1 = strings[0];
            name2 = strings[1];
        } else {
            if (strings.length > 0) {
                name1 = strings[0];
            }
        }
        live_name.setText(name1);
        vod_name.setText(name2);
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step when the user swipes between pages.
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mixmedia18_tab_live.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A tab click reaches setCurrentItem through changeState, which fires
                // onPageSelected and calls changeState again; the equality check at its start ends
                // that second call.
                changeState(0);
            }
        });
        mixmedia18_tab_vod.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                changeState(1);
            }
        });
    }

    /**
     * Index 0 highlights the live tab, and any other value highlights the second tab; the pager is
     * then moved to the same index.
     */
    private void changeState(int index) {
        if (this.index == index) {
            return;
        }
        this.index = index;
        if (index == 0) {
            ThemeUtil.setImageResource(live_img, R.drawable.mixmedia18_live_tv_checked);
            live_name.setTextColor(ContextCompat.getColor(mContext, R.color.mixmedia18_tab_name_select));
            ThemeUtil.setImageResource(vod_img, R.drawable.mixmedia18_vod_tv);
            vod_name.setTextColor(ContextCompat.getColor(mContext, R.color.mixmedia18_tab_name_normal));
        } else {
            ThemeUtil.setImageResource(live_img, R.drawable.mixmedia18_live_tv);
            live_name.setTextColor(ContextCompat.getColor(mContext, R.color.mixmedia18_tab_name_normal));
            ThemeUtil.setImageResource(vod_img, R.drawable.mixmedia18_live_vod_checked);
            vod_name.setTextColor(ContextCompat.getColor(mContext, R.color.mixmedia18_tab_name_select));
        }
        mViewPager.setCurrentItem(this.index);
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        Bundle b = new Bundle();
        // A single Bundle carrying the module sign is given to both pages.
        b.putString("sign",sign);
        // With onlyShowGb the live page is left out, so the list holds only the second page, at
        // position 0.
        if (!onlyShowGb) {
            ModMixMediaStyle18LiveFragment liveFragment = new ModMixMediaStyle18LiveFragment();
            liveFragment.setArguments(b);
            fragmentList.add(liveFragment);
        }
        ModMixMediaStyle18VodFragment vodFragment = new ModMixMediaStyle18VodFragment();
        vodFragment.setArguments(b);
        fragmentList.add(vodFragment);

        FragmentManager fm = getChildFragmentManager();
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        MixMedia18PagerAdapter adapter = new MixMedia18PagerAdapter(fm, fragmentList);
        mViewPager.setAdapter(adapter);
    }

    private void initConfig() {
        if (onlyShowGb) {//只展示点播
            tab_top.setVisibility(View.GONE);
            changeState(1);
        }
        // A themed background replaces the layout's tab bar background only when the theme
        // supplies one.
        Drawable drawable = ThemeUtil.getDrawable("mixmedia18_home_column_bg");
        if (null != drawable) {
            tab_top.setBackground(drawable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size and null checks skip forwarding when index is not a position in the list.
        if (null != fragmentList && fragmentList.size() > 0 && fragmentList.size() > index
                && null != fragmentList.get(index)) {
            fragmentList.get(index).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != fragmentList && fragmentList.size() > 0 && fragmentList.size() > index
                && null != fragmentList.get(index)) {
            fragmentList.get(index).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the child's onDestroy is swallowed, so it cannot propagate out of
        // this fragment's destruction.
        try {
            if (null != fragmentList && fragmentList.size() > 0 && fragmentList.size() > index
                    && null != fragmentList.get(index)) {
                fragmentList.get(index).onDestroy();
            }
        } catch (Exception e) {
        }
    }
}
