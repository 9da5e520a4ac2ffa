/*
 * Hosts a tabbed screen: a ViewPager of two or three child list fragments, with a row of tab
 * buttons whose icon and text color mark the selected page. getContentView inflates the layout
 * once, then initView binds views and labels, setListener wires the tabs and the pager to
 * changeState, and initViewPager builds the pages. The module attribute hiddenVisibleVodLive
 * removes the third tab and page. The field index holds the selected page; changeState updates it,
 * and the lifecycle overrides use it to forward onResume, onPause and onDestroy to that child.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MixMedia17PagerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmixmediastyle17.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class ModMixMediaStyle17ListFragment extends BaseSimpleFragment {
    /**
     * Bottom menu height, set as bottom padding of the pager.
     */
    private int menuHight;
    private LinearLayout mixmedia17_tab_layout,mixmedia17_tab_live,mixmedia17_tab_vod,mixmedia17_tab_video;
    private TextView live_name,vod_name,video_name;
    private ImageView live_img,vod_img,video_img;
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    /**
     * When true, the third tab is hidden and only two pages are built.
     */
    private boolean hiddenVisibleVodLive;
    private String columnTitles;
    /**
     * Position of the selected page; it starts at 0 and only changeState changes it.
     */
    private int index;
    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated and set up only once, so initView, setListener and initViewPager
        // run once per fragment instance and later calls reuse the view.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.mixmedia17_list_main_layout,null);
            // A non-empty title argument shows the action bar with a divider and that title;
            // otherwise the bar is hidden. setDynamicBundle applies the same rule to bundles
            // supplied later.
            if(!Util.isEmpty(getArguments().getString("title"))){
                actionBar.setVisibility(View.VISIBLE);
                actionBar.setDividerVisible(true);
                actionBar.setTitle(getArguments().getString("title"));
            }else {
                actionBar.setVisibility(View.GONE);
                actionBar.setDividerVisible(false);
            }
            initView();
            setListener();
            initViewPager();
        }
        // A reused view may still be attached to the container of an earlier call, and adding it
        // to a new parent would throw unless it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    public void setDynamicBundle(Bundle dynamicBundle) {
        super.setDynamicBundle(dynamicBundle);
        if(!Util.isEmpty(dynamicBundle.getString("title"))){
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setDividerVisible(true);
            actionBar.setTitle(dynamicBundle.getString("title"));
        }else {
            actionBar.setVisibility(View.GONE);
            actionBar.setDividerVisible(false);
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // These two attributes decide the number of tabs and pages and the tab labels.
        hiddenVisibleVodLive = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hiddenVisibleVodLive", ""));
        columnTitles = ConfigureUtils.getMultiValue(module_data, "attrs/columnTitles", "");
    }

    private void initView(){
        mViewPager = mContentView.findViewById(R.id.view_pager);
        mixmedia17_tab_layout = mContentView.findViewById(R.id.mixmedia17_tab_layout);
        mixmedia17_tab_live = mContentView.findViewById(R.id.mixmedia17_tab_live);
        live_img = mContentView.findViewById(R.id.live_img);
        live_name = mContentView.findViewById(R.id.live_name);
        mixmedia17_tab_vod = mContentView.findViewById(R.id.mixmedia17_tab_vod);
        vod_img = mContentView.findViewById(R.id.vod_img);
        vod_name = mContentView.findViewById(R.id.vod_name);
        mixmedia17_tab_video = mContentView.findViewById(R.id.mixmedia17_tab_video);
        video_img = mContentView.findViewById(R.id.video_img);
        video_name = mContentView.findViewById(R.id.video_name);
        // A weight sum of 0 makes LinearLayout use the sum of the children's weights; 4 fixes the
        // total at four shares while the third tab is shown.
        mixmedia17_tab_layout.setWeightSum((hiddenVisibleVodLive?0:4)); //是否显示可视的点播及直播
        mixmedia17_tab_video.setVisibility(hiddenVisibleVodLive?View.GONE:View.VISIBLE);
        // The arguments are checked first. When they give 0 and the module is not a more module,
        // the global config is used: menuActualHeight, then menuHeight, then 0.
        menuHight = getArguments().getInt(Constants.MENU_HEIGHT);
        if(menuHight == 0 && !ConfigureUtils.isMoreModule(sign)){
            menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0));
        }
        mViewPager.setPadding(0,0,0,Util.toDip(menuHight));

        // Comma-separated titles override the labels in order: "A,B" gives live A and vod B, "A"
        // gives live A with the default vod label, and an empty string yields no columns, so both
        // defaults stay. Extra entries are ignored, and the video label is not set here.
        String[] columns = TextUtils.split(columnTitles, ",");
        String live_str = "听广播";
        String vod_str = "点播";
        if(columns.length>1) {
            live_str = columns[0];
            vod_str = columns[1];
        }else if(columns.length>0){
            live_str = columns[0];
        }
        live_name.setText(live_str);
        vod_name.setText(vod_str);
    }

    private void setListener(){
        // Swipes and tab taps both go through changeState. A tap sets the pager item, which fires
        // onPageSelected with the same position.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }
        });

        mixmedia17_tab_live.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                changeState(0);
            }
        });

        mixmedia17_tab_vod.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                changeState(1);
            }
        });

        mixmedia17_tab_video.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                changeState(2);
            }
        });
    }

    private void changeState(int i){
        // Returning early for the page already selected stops the second call that setCurrentItem
        // triggers through onPageSelected.
        if(index == i){
            return;
        }
        index = i;
        // Only the selected tab gets its checked icon and the dark text color; the others get
        // their plain icon and grey. Any position other than 0 or 1 selects the third tab.
        if(i == 0){
            ThemeUtil.setImageResource(live_img, R.drawable.mixmedia17_live_tv_checked);
            live_name.setTextColor(0xff222222);
            ThemeUtil.setImageResource(vod_img, R.drawable.mixmedia17_vod_tv);
            vod_name.setTextColor(0xff999999);
            ThemeUtil.setImageResource(video_img, R.drawable.mixmedia17_video_tv);
            video_name.setTextColor(0xff999999);
        }else if(i == 1){
            ThemeUtil.setImageResource(live_img, R.drawable.mixmedia17_live_tv);
            live_name.setTextColor(0xff999999);
            ThemeUtil.setImageResource(vod_img, R.drawable.mixmedia17_live_vod_checked);
            vod_name.setTextColor(0xff222222);
            ThemeUtil.setImageResource(video_img, R.drawable.mixmedia17_video_tv);
            video_name.setTextColor(0xff999999);
        }else{
            ThemeUtil.setImageResource(live_img, R.drawable.mixmedia17_live_tv);
            live_name.setTextColor(0xff999999);
            ThemeUtil.setImageResource(vod_img, R.drawable.mixmedia17_vod_tv);
            vod_name.setTextColor(0xff999999);
            ThemeUtil.setImageResource(video_img, R.drawable.mixmedia17_video_tv_checked);
            video_name.setTextColor(0xff222222);
        }
        mViewPager.setCurrentItem(index);
    }

    private void initViewPager(){
        // Page order must match the tab positions used by changeState. Page 0 is a live list with
        // is_visual and is_audio set to "1", and page 1 is the vod list. Page 2 exists only when
        // the third tab is shown and is a live list with both flags set to "0".
        fragmentList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        ModMixMediaStyle17LiveListFragment liveListFragment = new ModMixMediaStyle17LiveListFragment();
        bundle.putString("is_visual", "1"); // 1--可视
        bundle.putString("is_audio", "1"); // 0--广播，1--视频
        liveListFragment.setArguments(bundle);
        fragmentList.add(liveListFragment);

        Bundle vodBundle = new Bundle();
        vodBundle.putString("sign", sign);
        ModMixMediaStyle17VodListFragment vodListFragment = new ModMixMediaStyle17VodListFragment();
        vodListFragment.setArguments(vodBundle);
        fragmentList.add(vodListFragment);

        if (!hiddenVisibleVodLive) {
            Bundle audioBundle = new Bundle();
            audioBundle.putString("sign", sign);
            ModMixMediaStyle17LiveListFragment audioLiveListFragment = new ModMixMediaStyle17LiveListFragment();
            audioBundle.putString("is_visual", "0"); // 1--可视
            audioBundle.putString("is_audio", "0"); // 0--广播，1--视频
            audioLiveListFragment.setArguments(audioBundle);
            fragmentList.add(audioLiveListFragment);
        }

        // The child fragment manager ties the pages to this fragment's lifecycle.
        FragmentManager manager = getChildFragmentManager();
        MixMedia17PagerAdapter adapter = new MixMedia17PagerAdapter(manager, fragmentList);
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size and null checks keep index inside the list; only the selected child gets the
        // forwarded callback.
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
            fragmentList.get(index).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
            fragmentList.get(index).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An exception from the child's onDestroy is caught and ignored, after this fragment's own
        // onDestroy has already run.
        try {
            if (fragmentList != null && fragmentList.size() > 0 && fragmentList.size() > index && fragmentList.get(index) != null) {
                fragmentList.get(index).onDestroy();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void left2Right() {

    }
}
