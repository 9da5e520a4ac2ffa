/*
 * Shows a subscription account's home page. onCreate reads the account id from the launch bundle,
 * binds the header, recommendation strip and column pager, installs listeners, and then requests
 * the account detail. A successful detail response fills the header and starts the column request,
 * which builds one tab and one fragment per column. The same response then starts the
 * recommendation request, which shows cached data first and then replaces it with network data.
 * The shared subscribeBean holds the subscribe state; subscribe callbacks, bus events and the
 * global SubscribeActionUtil.subscribeMap update it, and the header button and the collapsed-bar
 * menu are redrawn from it.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbefen.android.factory.adapter.ModHarvestStyle9FragmentNewAdapter;
import com.zenbefen.android.factory.adapter.ModHarvestStyle9RecommendSubscribeListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Harvest9ColumnBean;
import com.zenbefen.android.factory.bean.SubscribeBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.constants.ModHarvestApi;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modharveststyle9.R;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Harvest9Helper;
import com.zenbefen.android.factory.util.Harvest9JsonUtil;
import com.zenbefen.android.factory.util.HarvestHelper;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.fusion.ISubscribeCallback;
import com.zenbefen.android.factory.util.fusion.SubscribeActionUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.PopWindow9DismissLisener;
import com.zenbefen.android.factory.views.SmartPopup9Window;
import com.zenbefen.android.factory.views.comp.CompColumnBarBaseOfTabLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class ModHarvestStyle9UserCenterActivity extends BaseSimpleActivity {

    /**
     * Menu ids given to actionBar.addMenu; onMenuClick handles only SHARE_MENU, because the
     * subscribe menu view gets its own click listener in setListener.
     */
    public static final int SHARE_MENU = 100;
    public static final int SUBSCRIBE_MENU = 101;

    // 用于保存传递过来的站点id
    private String siteId;
    // 标题栏
    private View actionBarView;
    /**
     * Avatar and title in the collapsed action bar; the offset listener in setListener fills them
     * once the header has scrolled far enough.
     */
    private CircleImageView actionBarAvatar;
    private TextView actionBarTitle;
    // 订阅按钮
    private TextView subscribeMenu;
    /**
     * Root passed to showLoadingFailureContainer when the detail request fails and to
     * showContentView when the detail loads.
     */
    private CoordinatorLayout content_layout;
    private AppBarLayout harvest9_user_center_appbarlayout;
    private ImageView harvest9_user_center_header_bg;
    // popwindow
    private SmartPopup9Window smartPopupWindow;
    /**
     * Arrow shown only when the brief text needs more than two lines; it is hidden while the
     * full-text popup is open and shown again when the popup closes.
     */
    private ImageView mImgLookMore;
    /**
     * Anchor view the full-brief popup is shown against.
     */
    private RelativeLayout rlTop;
    //刷新计时
    private long lastLoadTimestamp;

    /**
     * Parsed from the attrs/centerColumnStyle module setting; when it is empty, the five tab style
     * fields below stay 0 and are never applied to the tab bar.
     */
    private Map<String, String> configTabColorMap;

    //---------------- header-----------------
    private int headerHeight = SizeUtils.dp2px(250);
    private CircleImageView harvest9_user_center_civ;
    private TextView harvest9_user_center_name_tv;
    private TextView harvest9_user_center_brief_tv;
    private TextView harvest9_user_center_subscribe_tv;
    private TextView harvest9_user_center_fans_num;
    private TextView harvest9_user_center_watch_num;
    private TextView harvest9_user_center_zan_num;
    private ImageView harvest9_user_center_titlebg;
    //订阅号地点
    private TextView harvest9_user_center_place;

    //----------------推荐订阅号-----------------
    private LinearLayout harvest9_user_center_recommend_layout;
    /**
     * Toggle for the recommendation strip; isExpandRecommend decides whether a tap opens or closes
     * it.
     */
    private ImageView harvest9_user_center_expand_recommend_iv;
    /**
     * Horizontal list of recommended accounts; the event handlers and refreshAllData rewrite each
     * item's subscribe flag.
     */
    private RecyclerView harvest9_user_center_recommend_subscribe_rv;
    private ModHarvestStyle9RecommendSubscribeListAdapter recommendSubscribeListAdapter;

    /**
     * Tracks which way the next toggle tap animates; it flips when the animation starts, not when
     * it ends.
     */
    private boolean isExpandRecommend = false;
    /**
     * Full height of the recommendation strip, used as the end value of the expand animation and
     * the start value of the close animation.
     */
    private int recommendHeight = SizeUtils.dp2px(230);

    //------------栏目fragment-----------------
    private RelativeLayout harvest9_user_center_tab_layout;
    private View harvest9_user_center_magic_indicator_line_view;
    private ViewPager harvest9_user_center_view_pager;
    private RelativeLayout harvest9_user_center_view_pager_empty;

    /**
     * Null until the detail response parses; share, subscribe and the header setters return early
     * or are skipped while it is null.
     */
    private SubscribeBean subscribeBean;
    private Toolbar harvest9_user_center_toolbar;
    /**
     * Copied from the detail in setDataToView and handed to matrix-type column fragments in
     * initFragment.
     */
    private String type_id;
    /**
     * From the attrs/shareShowBusinessCard setting ("0" when absent, so false); passed to the
     * share page as showIdCard.
     */
    private boolean shareShowBusinessCard;
    /**
     * Rebuilt on each successful column response; stays null until then, which is why
     * goSubscribeAction checks it before reading the position.
     */
    private CompColumnBarBaseOfTabLayout mCompColumnBarBase;
    /**
     * Read from the launch bundle (0 when absent) and posted on the bus as harvest9_cur_pos once
     * the detail has loaded.
     */
    private int cur_position;


    /**
     * All five tab style values are read from configTabColorMap through ConfigureUtils.parseColor
     * in getModuleData.
     */
    private int normalColor;
    private int selectedColor;
    private int lineColor;
    private int normalFont;
    private int selectedFont;

    /**
     * The order matters: setListener dereferences views bound in initView and subscribeMenu, which
     * only initActionBar assigns, and getSubscribeDetail comes last because its callbacks write
     * into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_harvest_style9_user_center, false);
        // Must run before getSubscribeDetail, which builds its URL from siteId.
        getDataFromBundle();

        initView();
        initBaseViews();
        // 设置监听
        setListener();
        getSubscribeDetail();
        // Registers for bus events handled in onEventMainThread; onDestroy unregisters.
        EventUtil.getInstance().register(this);
    }

    /**
     * Builds a transparent action bar with a centered title view, a subscribe pill and a "more"
     * icon; any exception is only logged, leaving whatever was set up so far.
     */
    @Override
    protected void initActionBar() {
        try {
            super.initActionBar();
            // The bar starts transparent so the header image shows through; the offset listener
            // switches it to white when the header collapses.
            actionBar.setHide_actionBar(true);
            actionBar.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            actionBar.setDividerColor(ResourceUtils.getColor(R.color.transparent));
            actionBar.setClickable(true);
            actionBarView = getActionBarView();
            // The title view wraps its width and fills the bar height, centered in the parent.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            actionBarView.setLayoutParams(titleParams);

            actionBar.setTitleView(actionBarView);
            // Subscribe pill is 50x23 dp with an 11.5 dp corner radius, half the height, so both
            // ends are fully round; text and 1 dp border use the module button colour, defaulting
            // to #FD5056.
            subscribeMenu = Util.getNewTextView(mContext);
            subscribeMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            subscribeMenu.setTextColor(ModuleData.getButtonBgColor(module_data, "#FD5056"));
            subscribeMenu.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(SizeUtils.dp2px(50), SizeUtils.dp2px(23));
            subscribeMenu.setLayoutParams(lp);
            subscribeMenu.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ModuleData.getButtonBgColor(module_data, "#FD5056")));
            actionBar.addMenu(SUBSCRIBE_MENU, subscribeMenu, false);
            // Hidden until the header collapses; INVISIBLE keeps its space so the menu row does
            // not shift when it appears.
            Util.setVisibility(subscribeMenu, View.INVISIBLE);


            // "More" icon: a 45x34 dp box with 15 dp side and 6 dp vertical padding; a click on it
            // reaches onMenuClick as SHARE_MENU.
            ImageView mivMore = new ImageView(mContext);
            mivMore.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(6), SizeUtils.dp2px(15), SizeUtils.dp2px(6));
            ThemeUtil.setImageResource(mContext, mivMore, R.drawable.harvest9_user_center_more_icon);
            mivMore.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(45), SizeUtils.dp2px(34)));
            actionBar.addMenu(SHARE_MENU, mivMore, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        // The base class handles the click first; this class adds only the share action.
        super.onMenuClick(mid, v);
        if (mid == SHARE_MENU) {
            goShareAction();
        }
    }

    @Override
    protected void getModuleData() {
        // The base class loads module_data first; the tab colour parsing below depends on it.
        super.getModuleData();

        //tab 等样式切换
        configTabColorMap = Harvest9Helper.parseColorConfigurations(ConfigureUtils.getMultiValue(module_data, "attrs/centerColumnStyle", ""));
        if (MapUtils.isEmpty(configTabColorMap)) {
            // Returning here leaves normalColor and the other style fields at 0;
            // initTabMagicIndicator checks the same map before using them.
            return;
        }
        normalColor = ConfigureUtils.parseColor(configTabColorMap.get("normalColor"));
        selectedColor = ConfigureUtils.parseColor(configTabColorMap.get("selectedColor"));
        lineColor = ConfigureUtils.parseColor(configTabColorMap.get("lineColor"));
        normalFont = ConfigureUtils.parseColor(configTabColorMap.get("normalFont"));
        selectedFont = ConfigureUtils.parseColor(configTabColorMap.get("selectedFont"));
    }

    /**
     * Inflated without a parent; initActionBar sets its layout params before adding it to the bar.
     * The title colour is fixed dark because the bar is white whenever the title is visible.
     */
    private View getActionBarView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.harvest9_title_layout, null);
        actionBarTitle = (TextView) view.findViewById(R.id.tv_title);
        actionBarAvatar = (CircleImageView) view.findViewById(R.id.title_avatar);
        actionBarTitle.setTextColor(ConfigureUtils.parseColor("#FF333333"));
        return view;
    }

    /**
     * 分享
     */
    private void goShareAction() {
        // Nothing can be shared until the detail has loaded.
        if (subscribeBean == null) {
            return;
        }
        String share_id = "";
        // A generated share link is used only when a share URL prefix is configured; otherwise, or
        // if the generated link is empty, the account's content_url is used.
        if (!TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            share_id = ShareUtils.getShareLink("harvest", siteId, null, null);
        }
        if (Util.isEmpty(share_id)) {
            share_id = subscribeBean.getContent_url();
        }
        // The share page gets the copy-link option always and the business card option per module
        // setting.
        Bundle bundle = HarvestHelper.getShareBundle(subscribeBean, share_id);
        bundle.putBoolean("showCopyLink", true);
        bundle.putBoolean("showIdCard", shareShowBusinessCard);
        Go2Util.goShareActivity(mContext, sign, bundle, null);
    }

    private void getDataFromBundle() {
        // Missing id gives "", which getColumnList and getRecommendList then leave out of their
        // query params.
        siteId = bundle.getString("id", "");
        cur_position = bundle.getInt("cur_position");
    }

    private void initView() {
        //是否显示分享的名片
        shareShowBusinessCard = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/shareShowBusinessCard", "0"));

        harvest9_user_center_toolbar = findViewById(R.id.harvest9_user_center_toolbar);
        // Matching the toolbar to the action bar height makes the collapsing header stop just
        // under the overlaid bar.
        harvest9_user_center_toolbar.getLayoutParams().height = actionBar.getActionBarHeight();
        content_layout = findViewById(R.id.harvest9_content_layout);
        harvest9_user_center_appbarlayout = findViewById(R.id.harvest9_user_center_appbarlayout);
        harvest9_user_center_header_bg = findViewById(R.id.harvest9_user_center_header_bg);


        harvest9_user_center_civ = findViewById(R.id.harvest9_user_center_civ);
        harvest9_user_center_name_tv = findViewById(R.id.harvest9_user_center_name_tv);
        harvest9_user_center_brief_tv = findViewById(R.id.harvest9_user_center_brief_tv);
        harvest9_user_center_subscribe_tv = findViewById(R.id.harvest9_user_center_subscribe_tv);
        harvest9_user_center_fans_num = findViewById(R.id.harvest9_user_center_fans_num);
        harvest9_user_center_watch_num = findViewById(R.id.harvest9_user_center_watch_num);
        harvest9_user_center_zan_num = findViewById(R.id.harvest9_user_center_zan_num);
        harvest9_user_center_place = findViewById(R.id.harvest9_user_center_place);
        harvest9_user_center_titlebg = findViewById(R.id.harvest9_user_center_titlebg);
        //查看更多
        mImgLookMore = findViewById(R.id.iv_arrrow_closed);
        rlTop = findViewById(R.id.rl_top);

        // Header subscribe button uses the same pill style and colour as the collapsed-bar menu,
        // so the two look alike.
        harvest9_user_center_subscribe_tv.setTextColor(ModuleData.getButtonBgColor(module_data, "#FD5056"));
        harvest9_user_center_subscribe_tv.setBackground(ShapeUtil.getDrawable(SizeUtils.dp2px(11.5f), Color.WHITE, SizeUtils.dp2px(1), ModuleData.getButtonBgColor(module_data, "#FD5056")));

        harvest9_user_center_recommend_layout = findViewById(R.id.harvest9_user_center_recommend_layout);
        harvest9_user_center_expand_recommend_iv = findViewById(R.id.harvest9_user_center_expand_recommend_iv);

        harvest9_user_center_recommend_subscribe_rv = findViewById(R.id.harvest9_user_center_recommend_subscribe_rv);
        // The adapter receives sign and this class name, as the subscribe bundle in
        // goSubscribeAction does.
        recommendSubscribeListAdapter = new ModHarvestStyle9RecommendSubscribeListAdapter(mContext, sign, getClass().getName());
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        harvest9_user_center_recommend_subscribe_rv.setLayoutManager(layoutManager);
        harvest9_user_center_recommend_subscribe_rv.setAdapter(recommendSubscribeListAdapter);
        // Spacing: the first item gets 15 dp on the left, the last gets 12 dp left and 15 dp
        // right, others 12 dp left. With three items that is 15, 12, 12+15; a single item is
        // position 0 and so gets no right margin.
        harvest9_user_center_recommend_subscribe_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.left = SizeUtils.dp2px(15);
                } else if (position == parent.getAdapter().getItemCount() - 1) {
                    outRect.left = SizeUtils.dp2px(12);
                    outRect.right = SizeUtils.dp2px(15);
                } else {
                    outRect.left = SizeUtils.dp2px(12);
                }
            }
        });


        harvest9_user_center_tab_layout = findViewById(R.id.harvest9_user_center_tab_layout);
        harvest9_user_center_magic_indicator_line_view = findViewById(R.id.harvest9_user_center_magic_indicator_line_view);
        harvest9_user_center_view_pager = findViewById(R.id.harvest9_user_center_view_pager);
        harvest9_user_center_view_pager_empty = findViewById(R.id.harvest9_user_center_empty_layout);
        // Tells listeners the list is not at the top yet; the offset listener posts true once the
        // header is fully expanded.
        EventUtil.getInstance().post("scroll_to_top_sign", "scroll_to_top_action", false);
    }

    /**
     * Creates a new column bar for the given columns and puts it in the tab container in place of
     * any previous one; each call also adds a page-change listener that forwards pager motion to
     * whatever bar the field holds at that time.
     */
    private void initTabMagicIndicator(final ArrayList<Harvest9ColumnBean> newItems) {
        try {
            mCompColumnBarBase = CompUtil.getColumnBarOfTabLayout(mContext, module_data);
            harvest9_user_center_tab_layout.removeAllViews();
            harvest9_user_center_tab_layout.addView(mCompColumnBarBase);
            mCompColumnBarBase.setTagBeanList(initTagBeans(newItems));
            mCompColumnBarBase.setModuleData(module_data);
            // Custom tab colours apply only when centerColumnStyle was configured.
            if (!MapUtils.isEmpty(configTabColorMap)) {
                mCompColumnBarBase.setOtherConfiguration(normalColor, selectedColor, lineColor, normalFont, selectedFont);
            }
            mCompColumnBarBase.setCompBar(harvest9_user_center_view_pager, null);
            harvest9_user_center_view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mCompColumnBarBase.getTabLayout().onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    mCompColumnBarBase.getTabLayout().onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    mCompColumnBarBase.getTabLayout().onPageScrollStateChanged(state);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化左右滑动的的标题集合
     */
    private ArrayList<TagBean> initTagBeans(ArrayList<Harvest9ColumnBean> newItems) {
        // Tags are built in list order, so tab index j matches the fragment index j created in
        // initFragment; an empty list gives no tabs.
        ArrayList<TagBean> arrayList = new ArrayList<>();
        for (int i = 0; i < newItems.size(); i++) {
            TagBean tagBean = new TagBean();
            Harvest9ColumnBean columnBean = newItems.get(i);
            tagBean.setId(columnBean.getId());
            tagBean.setName(columnBean.getName());
            arrayList.add(tagBean);
        }
        return arrayList;
    }

    /**
     * 设置监听
     */
    private void setListener() {
        // verticalOffset is 0 when the header is fully open and grows more negative as it
        // collapses. Once the scroll reaches headerHeight minus the bar height (about 202 dp with
        // a 48 dp bar), the bar turns white and shows the name, avatar and subscribe pill.
        harvest9_user_center_appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (-verticalOffset >= headerHeight - actionBar.getActionBarHeight()) {
                    Util.setVisibility(subscribeMenu, View.VISIBLE);
                    Util.setVisibility(actionBarView, View.VISIBLE);
                    actionBar.setBackgroundColor(Color.WHITE);
                    // The name and avatar are filled in only after the detail has loaded; the
                    // avatar load repeats on each offset callback while collapsed.
                    if (subscribeBean != null) {
                        actionBarTitle.setText(subscribeBean.getName());
                        ImageLoaderUtil.loadingImg(mContext, subscribeBean.getIndexpic(), actionBarAvatar, ImageLoaderUtil.default_avatar, Util.toDip(21), Util.toDip(21));
                    }
                } else {
                    // Clearing the background returns the bar to see-through over the header
                    // image.
                    actionBar.setBackground(null);
                    Util.setVisibility(subscribeMenu, View.INVISIBLE);
                    Util.setVisibility(actionBarView, View.INVISIBLE);
                }
                // An offset of exactly 0 means fully expanded; every offset callback posts either
                // true or false.
                if (verticalOffset == 0) {
                    //滑动到顶部，置顶事件成功响应入口
                    EventUtil.getInstance().post("scroll_to_top_sign", "scroll_to_top_action", true);
                } else {
                    EventUtil.getInstance().post("scroll_to_top_sign", "scroll_to_top_action", false);
                }
            }
        });
        // OnClickEffectiveListener wraps the toggle; the flag alone decides between closing and
        // opening.
        harvest9_user_center_expand_recommend_iv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (isExpandRecommend) {
                    closeRecommend();
                } else {
                    expandRecommend();
                }
            }
        });

        // The header button and the collapsed-bar pill both run the same action as a normal tap
        // (not a footer refresh).
        harvest9_user_center_subscribe_tv.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goSubscribeAction(false);
            }
        });

        subscribeMenu.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                goSubscribeAction(false);
            }
        });

    }

    /*
     * 订阅与取消动作
     * */
    private void goSubscribeAction(final boolean isSubscribeFooterRefresh) {
        // Needs the loaded detail for the current state. SubscribeActionUtil receives the site id,
        // the current subscribed flag (is_subscribe "1" or truthy) and this page's sign and class
        // name.
        if (subscribeBean == null) {
            return;
        }
        Bundle subscribeBundle = new Bundle();
        subscribeBundle.putString("sign", sign);
        subscribeBundle.putString("className", getClass().getName());
        subscribeBundle.putString("id", siteId);
        subscribeBundle.putBoolean("isSubsbried", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
        // This page's success callback posts the subscribe event itself through setSubscribeEvent
        // below.
        subscribeBundle.putBoolean("subscribeNeedSendEvent", false);
        SubscribeActionUtil.goSubscribe(mContext, subscribeBundle, new ISubscribeCallback() {
            // Start and error callbacks are empty, so a failed request leaves the bean and views
            // unchanged.
            @Override
            public void startSubscribe(boolean hasLogin) {

            }

            @Override
            public void subscribeSuccess(boolean isSubscribe, String message) {
                subscribeBean.setIs_subscribe(isSubscribe ? "1" : "0");
                try {
                    // The flag is changed before the fan count is parsed. If the count is not
                    // numeric, the exception skips only the count update. The event below then
                    // carries the new flag.
                    int fans_num = Integer.parseInt(subscribeBean.getFans_num());
                    // Example: fans "12" becomes "13" on subscribe and "11" on cancel. Only the
                    // bean changes here; the views change the next time showSubscribeView runs.
                    if (isSubscribe) {
                        subscribeBean.setIs_subscribe("1");
                        subscribeBean.setFans_num(String.valueOf(fans_num + 1));
                    } else {
                        subscribeBean.setIs_subscribe("0");
                        subscribeBean.setFans_num(String.valueOf(fans_num - 1));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // The current column index is sent only once the tab bar exists, i.e. after a
                // successful column response.
                if (mCompColumnBarBase != null) {
                    bundle.putInt("columnPosition", mCompColumnBarBase.getPosition());
                }
                // isSubscribeFooterRefresh is true only when a content footer event started this
                // action.
                SubscribeActionUtil.setSubscribeEvent(bundle, isSubscribeFooterRefresh, ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()), siteId);
            }

            @Override
            public void subscribeError(boolean isSubscribe, String error) {

            }
        });
    }

    /*
     * 展开推荐订阅号列表
     * */
    private void expandRecommend() {
        // Animates the strip from 0 to recommendHeight over 350 ms, writing each frame's value
        // into its height. The cast needs the strip's parent to be a LinearLayout.
        isExpandRecommend = true;
        ValueAnimator animator = ValueAnimator.ofInt(0, recommendHeight);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) harvest9_user_center_recommend_layout.getLayoutParams();
                layoutParams.height = height;
                harvest9_user_center_recommend_layout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        // The icon rotation runs alongside the height animation, with the same 350 ms duration.
        openRecommendIcon(true);
    }

    /*
     * 收起推荐订阅号列表
     * */
    private void closeRecommend() {
        isExpandRecommend = false;
        // Mirror of expandRecommend: the height goes from recommendHeight to 0 over 350 ms.
        ValueAnimator animator = ValueAnimator.ofInt(recommendHeight, 0);
        animator.setDuration(350);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) harvest9_user_center_recommend_layout.getLayoutParams();
                layoutParams.height = height;
                harvest9_user_center_recommend_layout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        openRecommendIcon(false);
    }

    /*
     * 展开或收起图标的旋转动画
     * */
    private void openRecommendIcon(final boolean showRecommend) {
        // Both directions rotate from 0 to 180 degrees; which state is shown comes from the
        // drawable swapped in at the end, not from the final angle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(harvest9_user_center_expand_recommend_iv, "rotation", 0f, 180f);
        animator.setDuration(350);
        animator.setRepeatCount(0);
        animator.setInterpolator(new LinearInterpolator());//设置为匀速
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (showRecommend) {
                    ThemeUtil.setImageResource(harvest9_user_center_expand_recommend_iv, R.drawable.harvest9_expand_icon);
                } else {
                    ThemeUtil.setImageResource(harvest9_user_center_expand_recommend_iv, R.drawable.harvest9_close_icon);
                }
            }
        });
        animator.start();
    }

    /**
     * 订阅详情
     */
    private void getSubscribeDetail() {
        // Detail URL is the configured getSecondSubscribe address plus "/" and the site id, e.g.
        // base ".../detail" and id "42" give ".../detail/42" before ConfigureUtils.getUrl.
        String getUrl = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "getSecondSubscribe", "") + "/" + siteId);
        mDataRequestUtil.request(getUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A parse failure is only logged; subscribeBean may then be null, and
                    // setDataToView returns without showing content.
                    subscribeBean = Harvest9JsonUtil.getSubscribe(jsonObject.optJSONObject("data"));
                    setDataToView(subscribeBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every successful response, even one that failed to parse, also loads
                // recommendations; sort_id is used only if the bean loaded.
                getRecommendList();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On failure the page shows the failure view, and no column or recommendation
                // request is made.
                showLoadingFailureContainer(false, content_layout);
            }
        });
    }

    /*
     * 设置数据
     * */
    private void setDataToView(SubscribeBean subscribeBean) {
        // Without a detail the header is not filled and no column request starts.
        if (subscribeBean == null) {
            return;
        }

        //通知当前位置
        EventUtil.getInstance().post(sign, "harvest9_cur_pos", cur_position);

        //显示内容布局
        showContentView(false, content_layout);
        // getColumnList is reached only after the null check above, so initFragment can read
        // subscribeBean safely. It reads type_id, set just below, only when the column response
        // arrives.
        getColumnList();
        type_id = subscribeBean.getType_id();
        // Avatar is loaded at 70x70 dp with the default avatar as placeholder.
        ImageLoaderUtil.loadingImg(mContext, subscribeBean.getIndexpic(), harvest9_user_center_civ, ImageLoaderUtil.default_avatar, SizeUtils.dp2px(70f), SizeUtils.dp2px(70f));
        Util.setTextView(harvest9_user_center_name_tv, subscribeBean.getName());
        Util.setTextView(harvest9_user_center_fans_num, subscribeBean.getFans_num());
        Util.setTextView(harvest9_user_center_watch_num, subscribeBean.getArticle_click_num());
        Util.setTextView(harvest9_user_center_zan_num, subscribeBean.getArticle_praise_num());
        Util.setTextView(harvest9_user_center_place, subscribeBean.getArea_name());
        Util.setTextView(harvest9_user_center_brief_tv, subscribeBean.getBrief());
        // Line count is known only after layout, so the brief is checked in a one-shot pre-draw
        // pass. Over two lines, it is clamped to two with an ending ellipsis, the arrow shows, and
        // a tap opens the full text.
        harvest9_user_center_brief_tv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int liness = harvest9_user_center_brief_tv.getLineCount();
                if (liness <= 2) {
                    mImgLookMore.setVisibility(View.GONE);
                    harvest9_user_center_brief_tv.setClickable(false);
                } else {
                    harvest9_user_center_brief_tv.setMaxLines(2);
                    harvest9_user_center_brief_tv.setEllipsize(TextUtils.TruncateAt.END);
                    mImgLookMore.setVisibility(View.VISIBLE);
                    harvest9_user_center_brief_tv.setClickable(true);
                    harvest9_user_center_brief_tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mImgLookMore.setVisibility(View.GONE);
                            String text = harvest9_user_center_brief_tv.getText().toString();
                            showTextDialog(text);
                        }
                    });
                }
                // Removing the listener keeps the check to one pass; returning false cancels this
                // frame so the clamped text is drawn on the next one.
                harvest9_user_center_brief_tv.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        // Sets the subscribe button titles and the fan count from the same bean.
        showSubscribeView(subscribeBean);
    }

    /**
     * 弹出展示更多
     */
    private void showTextDialog(String contents) {
        // Builds a new popup, as wide as the screen minus 50 dp, and keeps it in smartPopupWindow
        // so onDestroy can dismiss the latest one.
        View contentView = getLayoutInflater().inflate(R.layout.harvest9_layout_popup, null);
        // Outside-touch dismissal brings the "look more" arrow back, as the close button does
        // below.
        smartPopupWindow = SmartPopup9Window.Builder.build(this, contentView).setSize(Variable.WIDTH - Util.dip2px(50), LinearLayout.LayoutParams.WRAP_CONTENT).setOutsideTouchDismissLisener(new PopWindow9DismissLisener() {
            @Override
            public void disMisss() {
                if (mImgLookMore != null) {
                    mImgLookMore.setVisibility(View.VISIBLE);
                }
            }
        }).createPopupWindow();
        smartPopupWindow.showAtAnchorView(rlTop, 2, 0);
        ImageView imageViewClose = (ImageView) contentView.findViewById(R.id.iv_close);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_content);
        // The text is set after the popup is shown; the content view is the same instance, so the
        // change still appears.
        textView.setText(contents);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (smartPopupWindow != null) {
                    smartPopupWindow.dismiss();
                }
                if (mImgLookMore != null) {
                    mImgLookMore.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Turns a layout dimension into a measure spec: WRAP_CONTENT becomes UNSPECIFIED, and any
     * other value becomes EXACTLY with MeasureSpec.getSize of the value, e.g. 300 gives EXACTLY
     * 300.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * 万或者大于万显示
     */
    private String getNum(String num) {
        // Counts above 10000 are divided by 10000, rounded to one place and suffixed with 万, e.g.
        // 15600 gives about 1.6万. Exactly 10000 stays "10000", a negative count gives "", and an
        // exception returns the input unchanged.
        try {
            int num1 = ConvertUtils.toInt(num);
            String num2 = "";
            if (num1 > 10000) {
                float num3 = (float) (num1 * 1.0 / 10000.0);
                num2 = ConvertUtils.round(num3, 1) + "万";
            } else if (num1 >= 0) {
                num2 = num1 + "";
            }
            return num2;
        } catch (Exception e) {
        }
        return num;
    }

    /*
     * 显示订阅布局
     * */
    private void showSubscribeView(SubscribeBean subscribeBean) {
        // Only "0" or an empty value count as not subscribed; any other value shows the subscribed
        // title. The header button and the collapsed-bar menu always get the same title.
        if (TextUtils.equals("0", subscribeBean.getIs_subscribe()) || Util.isEmpty(subscribeBean.getIs_subscribe())) {
            Util.setTextView(harvest9_user_center_subscribe_tv, Variable.subscribe_button_title);
            Util.setTextView(subscribeMenu, Variable.subscribe_button_title);
        } else {
            Util.setTextView(harvest9_user_center_subscribe_tv, Variable.subscribed_button_title);
            Util.setTextView(subscribeMenu, Variable.subscribed_button_title);
        }
        // An empty fan count leaves the displayed number as it was.
        if (!Util.isEmpty(subscribeBean.getFans_num())) {
            Util.setTextView(harvest9_user_center_fans_num, subscribeBean.getFans_num());
        }
    }

    /*
     * 获取推荐列表
     * */
    private void getRecommendList() {
        // Recommendations use the account's sort_id when present and exclude the current account
        // through except_site_id.
        Map<String, String> params = new HashMap<>();
        if (subscribeBean != null && !Util.isEmpty(subscribeBean.getSort_id())) {
            params.put("sort_id", subscribeBean.getSort_id());
        }
        if (!Util.isEmpty(siteId)) {
            //当前订阅号
            params.put("except_site_id", siteId);
        }
        final String finalUrl = ModHarvestApi.getSubscribeIndex(api_data, params);
        try {
            // The cache entry is keyed by the request URL, so cached data can fill the list before
            // the network answers; cached data never changes the strip's visibility.
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, finalUrl);
            if (dbListBean != null) {
                ArrayList<SubscribeBean> subscribeBeanList = Harvest9JsonUtil.getSubscribeList(dbListBean.getData(), siteId);
                // The cache replaces the adapter data only when it holds at least one item.
                if (subscribeBeanList != null && subscribeBeanList.size() > 0) {
                    recommendSubscribeListAdapter.clearData();
                    recommendSubscribeListAdapter.appendData(subscribeBeanList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDataRequestUtil.request(finalUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    ArrayList<SubscribeBean> subscribeBeanList = Harvest9JsonUtil.getSubscribeList(json, siteId);
                    // The raw JSON is saved under the same URL key that the cache lookup above
                    // reads on the next visit.
                    Util.save(fdb, DBListBean.class, json, finalUrl);
                    recommendSubscribeListAdapter.clearData();
                    if (subscribeBeanList != null && subscribeBeanList.size() > 0) {
                        // A non-empty list shows the strip; the expand icon is set GONE in every
                        // branch of this callback.
                        Util.setVisibility(harvest9_user_center_recommend_layout, View.VISIBLE);
                        Util.setVisibility(harvest9_user_center_expand_recommend_iv, View.GONE);
                        recommendSubscribeListAdapter.appendData(subscribeBeanList);
                    } else {
                        Util.setVisibility(harvest9_user_center_recommend_layout, View.GONE);
                        Util.setVisibility(harvest9_user_center_expand_recommend_iv, View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errMsg) {
                // On failure the strip is hidden, but any cached items stay in the adapter.
                Util.setVisibility(harvest9_user_center_recommend_layout, View.GONE);
                Util.setVisibility(harvest9_user_center_expand_recommend_iv, View.GONE);
            }
        });
    }


    /*
     * 获取订阅号栏目
     * */
    private void getColumnList() {
        // The site id is sent only when non-empty, so an empty id requests the columns without a
        // site filter.
        Map<String, String> params = new HashMap<>();
        if (!Util.isEmpty(siteId)) {
            //当前订阅号
            params.put("site_id", siteId);
        }

        final String finalUrl = ModHarvestApi.getSubscribeChildColumns(api_data, params);
        mDataRequestUtil.request(finalUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    ArrayList<Harvest9ColumnBean> columnBeans = Harvest9JsonUtil.getColumnBeanList(json);
                    // The response is cached under its URL; this method never reads it back.
                    Util.save(fdb, DBListBean.class, json, finalUrl);
                    // With at least one column the tab bar and fragments are built and the pager
                    // is shown; with none, only the empty layout is shown.
                    if (columnBeans != null && columnBeans.size() > 0) {
                        initTabMagicIndicator(columnBeans);
                        initFragment(columnBeans);

                        Util.setVisibility(harvest9_user_center_view_pager, View.VISIBLE);
                        Util.setVisibility(harvest9_user_center_magic_indicator_line_view, View.VISIBLE);
                        Util.setVisibility(harvest9_user_center_view_pager_empty, View.GONE);

                    } else {
                        Util.setVisibility(harvest9_user_center_view_pager, View.GONE);
                        Util.setVisibility(harvest9_user_center_magic_indicator_line_view, View.GONE);
                        Util.setVisibility(harvest9_user_center_view_pager_empty, View.VISIBLE);
                    }
                    // Tabs are shown only for two or more columns, e.g. one column shows its
                    // fragment without a tab bar.
                    boolean isShowColumn = columnBeans != null && columnBeans.size() > 1;
                    if (isShowColumn) {
                        Util.setVisibility(harvest9_user_center_tab_layout, View.VISIBLE);
                    } else {
                        Util.setVisibility(harvest9_user_center_tab_layout, View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errMsg) {
                // On failure the tab bar, pager and line are hidden, while the empty layout keeps
                // its current visibility.
                Util.setVisibility(harvest9_user_center_tab_layout, View.GONE);
                Util.setVisibility(harvest9_user_center_view_pager, View.GONE);
                Util.setVisibility(harvest9_user_center_magic_indicator_line_view, View.GONE);
            }
        });
    }

    /*
     * 初始化fragment
     * */
    private void initFragment(ArrayList<Harvest9ColumnBean> columnList) {
        // One fragment per column, in column order. A "matrix" column gets a matrix fragment with
        // site_id and type_id; any other column gets a content fragment with its column_id and the
        // subscribe flag as it is now.
        List<Fragment> list = new ArrayList<>();
        for (int j = 0; j < columnList.size(); j++) {
            Harvest9ColumnBean columnBean = columnList.get(j);
            if (TextUtils.equals("matrix", columnBean.getExt_type())) {
                //矩阵栏目
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                bundle.putString("site_id", siteId);
                bundle.putString("type_id", type_id);
                bundle.putInt("columnPosition", j);
                ModHarvestStyle9MatrixFragment fragment = new ModHarvestStyle9MatrixFragment();
                fragment.setArguments(bundle);
                list.add(fragment);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("sign", sign);
                bundle.putString("column_id", columnBean.getId());
                bundle.putString("site_id", siteId);
                bundle.putBoolean("is_subscribe", ConvertUtils.toBoolean(subscribeBean.getIs_subscribe()));
                // columnPosition equals the list index, the same index as the tab built in
                // initTagBeans.
                bundle.putInt("columnPosition", j);
                ModHarvestStyle9ContentFragment fragment = new ModHarvestStyle9ContentFragment();
                fragment.setArguments(bundle);
                list.add(fragment);
            }
        }
        ModHarvestStyle9FragmentNewAdapter adapter = new ModHarvestStyle9FragmentNewAdapter(getSupportFragmentManager(), list);
        harvest9_user_center_view_pager.setAdapter(adapter);
        // Keeps every column fragment alive, e.g. five columns give an offscreen limit of five.
        harvest9_user_center_view_pager.setOffscreenPageLimit(list.size());
    }

    /**
     * Handles three events: a subscribe-state sync for one account, a subscribe request from a
     * content footer, and login or permission results, which trigger a full resync.
     */
    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, "refresh_subscribe_sign", "action_refresh_subscribe_list")) {
            //同步订阅状态
            try {
                // The event bundle carries the account id and its new flag. The header updates
                // only when the id is this page's site, and any matching recommended item is
                // updated as well.
                Bundle mBundle = (Bundle) eventBean.object;
                String id = mBundle.getString("id", "");
                boolean isSubsbried = mBundle.getBoolean("isSubsbried");
                if (TextUtils.equals(id, siteId)) {
                    subscribeBean.setIs_subscribe(isSubsbried ? "1" : "0");
                    showSubscribeView(subscribeBean);
                }
                if (recommendSubscribeListAdapter != null && recommendSubscribeListAdapter.getItems() != null) {
                    for (int i = 0; i < recommendSubscribeListAdapter.getItems().size(); i++) {
                        SubscribeBean subscribeBean = (SubscribeBean) recommendSubscribeListAdapter.getItems().get(i);
                        if (TextUtils.equals(id, subscribeBean.getSite_id())) {
                            subscribeBean.setIs_subscribe(isSubsbried ? "1" : "0");
                        }
                    }
                    // All rows are rebound with the "notifyChange" payload so the adapter can
                    // refresh only the subscribe state.
                    recommendSubscribeListAdapter.notifyItemRangeChanged(0,recommendSubscribeListAdapter.getItemCount(),"notifyChange");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (EventUtil.isEvent(eventBean, "content_footer_subscribe_sign", "content_footer_subscribe_action")) {
            //处理内容底部触底刷新的订阅状态
            goSubscribeAction(true);
        } else if (TextUtils.equals("AUTHORITY_LOGIN_SUCCESS", eventBean.action) || TextUtils.equals("AUTHORITY_PRMS_FAIL", eventBean.action)) {
            //刷新数据
            refreshAllData();
        }
    }

    /**
     * 用于同步各个订阅源订阅状态
     */
    private void refreshAllData() {
        // lastLoadTimestamp is set to Variable.Mix12SubscribeRefreshTime after a sync, so repeated
        // events with no new refresh time are skipped.
        if (lastLoadTimestamp == Variable.Mix12SubscribeRefreshTime) {
            return;
        }
        try {
            boolean subscribed = false;
            // An account missing from subscribeMap is treated as not subscribed.
            Boolean b = SubscribeActionUtil.subscribeMap.get(siteId);
            if (b != null) {
                subscribed = b;
            }
            subscribeBean.setIs_subscribe(subscribed ? "1" : "0");
            showSubscribeView(subscribeBean);

            if (recommendSubscribeListAdapter != null && recommendSubscribeListAdapter.getItems() != null) {
                // The timestamp is recorded only when the adapter has items, so a resync with no
                // list yet will run again on the next event.
                lastLoadTimestamp = Variable.Mix12SubscribeRefreshTime;
                int size = recommendSubscribeListAdapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    SubscribeBean mChild = (SubscribeBean) recommendSubscribeListAdapter.getItems().get(i);
                    // Items without a site id keep their current flag.
                    if (!TextUtils.isEmpty(mChild.getSite_id())) {
                        boolean subscribed2 = false;
                        Boolean b2 = SubscribeActionUtil.subscribeMap.get(mChild.getSite_id());
                        if (b2 != null) {
                            subscribed2 = b2;
                        }
                        mChild.setIs_subscribe(subscribed2 ? "1" : "0");
                    }
                }
                recommendSubscribeListAdapter.notifyItemRangeChanged(0,recommendSubscribeListAdapter.getItemCount(),"notifyChange");
            }
        } catch (Exception e) {
            //容错处理：刷新订阅源的取值出现异常时，重新请求数据。
            getSubscribeDetail();
            // If the resync throws (for example, before the detail has loaded), the detail is
            // fetched again instead.
            e.printStackTrace();
        }
    }


    @Override
    protected void left2Right() {
        //去掉从左向右滑动
    }

    /**
     * Unregisters the bus listener added in onCreate and dismisses the last popup so it does not
     * outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        if (smartPopupWindow != null) {
            smartPopupWindow.dismiss();
        }
    }

}
