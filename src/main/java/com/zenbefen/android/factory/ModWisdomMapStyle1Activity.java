/*
 * Runs a map screen with three panels that take turns over a Baidu MapView: a draggable home
 * panel, a search page and a card for one site. onCreate sets up the map SDK and wires every view.
 * After a 500 ms delay, or after a login from onResume, initData starts independent requests for
 * categories, home and company addresses, favourites and notification tabs. Search results go to
 * recommendSiteAdapter, where they are shown as a list or turned into map markers by
 * showMarkPointOnMap. Several fields hold state that the touch listeners, the search flow and
 * event-bus callbacks share and must keep consistent: selectTipBean, currentSiteInfo,
 * lastTranslateY, and the static currentLocationInfo and pageIndex.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenbefen.android.factory.adapter.ColumnContentAdapter;
import com.zenbefen.android.factory.adapter.HasFavouriteSiteAdapter;
import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.adapter.MapTipAdapter;
import com.zenbefen.android.factory.adapter.MsgTabAdapter;
import com.zenbefen.android.factory.adapter.SearchResultClassifyAdapter;
import com.zenbefen.android.factory.adapter.SearchSiteAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.MapTipBean;
import com.zenbefen.android.factory.bean.MsgTypeData;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.member.MemberManager;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.pictureedit.BitmapUtils;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.FavorSiteUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HistoryUtil;
import com.zenbefen.android.factory.util.LinearLayoutSelf;
import com.zenbefen.android.factory.util.LocationMenuPop;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.PopViewUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.permission.Permission;
import com.zenbefen.android.factory.util.permission.PermissionBaseUtil;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.KeyboardUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.rom.PermissionConstant;
import com.zenbefen.thirdlibrary.easypermissions.AfterPermissionGranted;
import com.zenbefen.thirdlibrary.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses many fields it does not declare here, such as mContext, actionBar, mHandler, sign,
 * api_data, module_data, fdb, screenRoot and mDataRequestUtil, through inheritance. The three
 * show* methods switch between home, search and site-card panels, so every view change should go
 * through one of them rather than setting visibility by hand.
 */
public class ModWisdomMapStyle1Activity extends ModWisdomMapBaseStyle1Activity {
    /**
     * Caps the favourites shown on the home panel, while the count label still shows the full
     * total. For example, 9 favourites show "9" and list only the first 6.
     */
    private static final int MAX_SHOW_SITE = 6;
    private LinearLayout mod_map_rl_search_page;
    private RecyclerView srlMapTip;
    private MapTipAdapter homeSortAdapter;
    public BaiduMapUtils baiduMapUtils;
    private MapView mod_map_baidu_map_view;
    private BitmapDescriptor descriptor;
    private TextView mod_map_home_tvSiteName, mod_map_home_tv_business_hours, mod_map_home_tv_distance;
    private TextView mod_map_home_tv_detailed_address;
    private TextView tv_favourite_site_count;
    private ConstraintLayout mod_wisdom_map_home_rl_site_info;
    private ImageView mod_wisdom_map_home_iv_favourite_state, mod_wisdom_iv_get_my_location;
    private TextView mapTvCompanyLocation;
    private TextView tvHomeLocation;
    private LinearLayout ll_history_and_favourite_layout, ll_history_and_favourite_title, home_used_site_layout;
    private AutoItemLayout mod_map_home_al_enterprise_option_list;
    private RecyclerView smlRecommendSearch;
    private SmartRecyclerViewLayout smlSearchResult;
    private ColumnContentAdapter columnContentAdapter;
    private RecyclerView sml_column_content_list;
    private RecyclerView sml_column_type_list;
    private MsgTabAdapter stringTabAdapter;
    private LinearLayout ll_favourite_empty_layout;
    private RecyclerView sml_favourite_site_list;
    private HasFavouriteSiteAdapter hasFavouriteSiteAdapter;
    private EditText mod_wisdom_map_et_search_edittext;
    private LinearLayoutSelf ll_search_content_layout;
    private SiteBean currentSiteInfo;
    /**
     * searchDownY and homeDownY hold the raw Y of the previous move event in the current drag, not
     * the finger-down point. A value of 0 means no move has been seen yet, and each ACTION_UP
     * resets it to 0.
     */
    private float searchDownY;
    private float homeDownY;
    private float homeMoveY;
    private int canScrollHeight;
    /**
     * Holds the last translation computed by whichever drag listener ran most recently, because
     * the home panel and the search panel write the same field. ACTION_UP reads it to decide where
     * the panel snaps.
     */
    private float tY = 0.0F;
    private boolean isFullScreenShowHome;
    /**
     * Holds the resting translation the home panel last snapped to: homeMenuDefaultY,
     * homeMenuSearchY or 0 for fully expanded. The touch handler compares it with homeMenuDefaultY
     * to choose the next snap target.
     */
    private float lastTranslateY;
    /**
     * Holds the category picked from a grid. Null means keyword search without a sort_id, and
     * every show* method except showSearchPage resets it.
     */
    private MapTipBean selectTipBean;
    private int tempCount;
    /**
     * Is the height in pixels of the search panel that stays visible in map mode, and is also the
     * offset handed to the location menu popup.
     */
    private final int searchDefaultHeight = SizeUtils.dp2px(178);
    /**
     * -1 means the search page has never been opened. The first opening picks the history tab, and
     * later openings keep whichever tab was last chosen.
     */
    private int searchSelectTab = -1;//0历史浏览   1 我的收藏
    /**
     * storeClassifyList is the collapsed category list shown by default, including the optional
     * "更多" entry. storeAllClassifyList keeps every category that the "更多" entry expands to.
     */
    private final ArrayList<MapTipBean> storeClassifyList = new ArrayList<>();
    private ArrayList<MapTipBean> storeAllClassifyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of steps matters. The SDK privacy flag and initialize run before
        // setContentView because the layout holds the MapView. initView must run before
        // BaiduMapUtils.getInstance, which takes the view that initView looked up.
        super.onCreate(savedInstanceState);
        //百度地图初始化
        SDKInitializer.setAgreePrivacy(getApplicationContext(), true);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.mod_map_home_activity, false);
        //初始化控件
        initView();
        baiduMapUtils = BaiduMapUtils.getInstance(mod_map_baidu_map_view, Variable.IS_DEBUG, true);
        // Seeds the shared location with the last known position from WisdomMapApi, so searches
        // can send coordinates before the first real location fix arrives.
        currentLocationInfo = new BDLocation();
        currentLocationInfo.setLatitude(WisdomMapApi.currentPosition.latitude);
        currentLocationInfo.setLongitude(WisdomMapApi.currentPosition.longitude);

        baiduMapUtils.zoomTo(18);
        applyLocationPermission();
        // Registers for the event bus so that onEventMainThread receives address and favourite
        // updates. onDestroy unregisters it again.
        EventUtil.getInstance().register(this);
        // Loads data only when the user is already logged in. Otherwise onResume starts the login
        // flow and its success callback calls initData instead.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MemberManager.isUserLogin()) {
                    //加载数据
                    initData();
                }
            }
        }, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume while no user is logged in, so returning from a cancelled login
        // starts the login again. The map view's lifecycle is forwarded after this check.
        if (!MemberManager.isUserLogin()) {
            LoginUtil.getInstance(mContext).goLogin(sign, ModWisdomMapStyle1Activity.class.getName(), new ILoginListener() {
                @Override
                public void onLoginSuccess(Context mContext) {
                    initData();
                }
            });
        }

        if (baiduMapUtils != null) {
            baiduMapUtils.onResume();
        }
    }

    /**
     * Both values are translations computed in setDefaultHome. The default value leaves the search
     * bar and category grid showing, and the search value leaves only the search bar.
     */
    private int homeMenuDefaultY;
    private int homeMenuSearchY;


    /**
     * 设置默认首页
     */
    private void setDefaultHome() {
        // Runs after a delay so the views have their measured sizes. For example, a panel 1600 px
        // tall, a search bar ending at 200 and a grid 300 tall give a default of 1600 − 500 = 1100
        // and a search value of 1400. With no categories, both values are 1400. loadHomeRecommend
        // calls this again so that the grid's real height is counted.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                int top = style1_search_top.getBottom();
                if (homeSortAdapter != null && homeSortAdapter.getItemCount() > 0) {
                    int h = srlMapTip.getMeasuredHeight();
                    homeMenuDefaultY = style1_default_home.getHeight() - (h + top);
                } else {
                    homeMenuDefaultY = style1_default_home.getHeight() - top;
                }
                homeMenuSearchY = style1_default_home.getHeight() - top;
                lastTranslateY = homeMenuDefaultY;
                style1_default_home.setTranslationY(homeMenuDefaultY);
            }
        }, 500);
    }

    /**
     * 显示首页可见view
     */
    private void showHome() {
        // Also clears the search text, hides the keyboard, resets the search panel drag and drops
        // the selected category, so a later search starts from a blank state.
        Util.setVisibility(style1_default_home, View.VISIBLE);
        Util.setVisibility(mod_map_rl_search_page, View.GONE);
        Util.setVisibility(mod_wisdom_map_home_rl_site_info, View.GONE);
        dismissLocationMenu();
        mod_wisdom_map_et_search_edittext.setText("");
        KeyboardUtils.hideSoftInput(mod_wisdom_map_et_search_edittext);
        ll_search_content_layout.setTranslationY(0);
        selectTipBean = null;
    }

    /**
     * 显示搜索页面可见view
     */
    private void showSearchPage() {
        // Unlike showHome and showSiteInfo, this leaves the keyboard and selectTipBean untouched.
        // Callers set those themselves before or after calling it.
        Util.setVisibility(style1_default_home, View.GONE);
        Util.setVisibility(mod_map_rl_search_page, View.VISIBLE);
        Util.setVisibility(mod_wisdom_map_home_rl_site_info, View.GONE);
        ll_search_content_layout.setTranslationY(0);
        mod_wisdom_map_et_search_edittext.setText("");
    }

    /**
     * 显示站点信息view
     */
    private void showSiteInfo() {
        // Shows the card for one site and clears search state the same way showHome does. The
        // caller fills the card's text and sets currentSiteInfo.
        Util.setVisibility(style1_default_home, View.GONE);
        Util.setVisibility(mod_map_rl_search_page, View.GONE);
        Util.setVisibility(mod_wisdom_map_home_rl_site_info, View.VISIBLE);
        dismissLocationMenu();
        mod_wisdom_map_et_search_edittext.setText("");
        KeyboardUtils.hideSoftInput(mod_wisdom_map_et_search_edittext);
        ll_search_content_layout.setTranslationY(0);
        selectTipBean = null;
    }

    private LinearLayoutSelf style1_default_home;
    private ImageView style1_iv_up;
    private NestedScrollView sv_content;
    private LinearLayout style1_search_top;

    private void initView() {
        // These four views must be found before initHomeView runs, because its touch listener and
        // setDefaultHome read them.
        style1_default_home = (LinearLayoutSelf) findViewById(R.id.style1_default_home);
        style1_iv_up = (ImageView) findViewById(R.id.style1_iv_up);
        sv_content = (NestedScrollView) findViewById(R.id.sv_content);
        style1_search_top = (LinearLayout) findViewById(R.id.style1_search_top);
        mod_map_baidu_map_view = (MapView) findViewById(R.id.mod_map_baidu_map_view);
        mod_map_home_tvSiteName = (TextView) findViewById(R.id.mod_map_tv_site_name);
        mod_map_home_tv_detailed_address = (TextView) findViewById(R.id.mod_map_detailed_address);
        mod_map_home_tv_distance = (TextView) findViewById(R.id.mod_map_home_tv_distance);
        mod_map_home_tv_business_hours = (TextView) findViewById(R.id.mod_map_home_tv_business_hours);
        mod_map_home_al_enterprise_option_list = (AutoItemLayout) findViewById(R.id.mod_map_home_al_enterprise_option_list);
        mod_wisdom_map_home_rl_site_info = (ConstraintLayout) findViewById(R.id.mod_wisdom_map_home_rl_site_info);
        mod_wisdom_map_home_rl_site_info.setOnClickListener(goSiteInfoClickListener);
        findViewById(R.id.mod_wisdom_map_rl_go).setOnClickListener(navigationClickListener);
        mod_wisdom_map_home_iv_favourite_state = (ImageView) findViewById(R.id.mod_wisdom_map_home_iv_favourite_state);
        mod_wisdom_map_home_iv_favourite_state.setOnClickListener(favourSiteClickListener);
        mod_wisdom_iv_get_my_location = (ImageView) findViewById(R.id.mod_wisdom_iv_get_my_location);
        //定位到我的当前位置
        mod_wisdom_iv_get_my_location.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getMyLocation();
            }
        });
        // Taps on this field open the search page; the user types into a separate field on that
        // page.
        EditText search_edittext = findViewById(R.id.search_edittext);
        search_edittext.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                showHomeSearchAndHistoryRecordPage();
            }
        });
        //初始化home页面view
        initHomeView();
        //初始化常去和常用
        initAlwaysGoAndFavourite();
        //初始化常用排序
        initSortMenu();
        //初始化搜索页面
        initSearchPageView();
    }

    /**
     * 首页Touch事件分发处理
     */
    private void initHomeView() {
        //设置默认首页
        setDefaultHome();
        // Drags the home panel by its translationY. While the layout reports isInterceptTouch, the
        // listener returns false and leaves the event to the scrolling child. Each move adds the
        // change since the previous raw Y. For example, moving from 900 to 880 shifts the panel up
        // by 20 px.
        style1_default_home.setScrollChild(sv_content);
        style1_default_home.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v1, MotionEvent event) {
                if (style1_default_home.isInterceptTouch()) return false;
                canScrollHeight = style1_default_home.getHeight();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        homeMoveY = event.getRawY();
                        // On the first move of a drag, the previous Y is taken from the layout's
                        // recorded down position, because ACTION_DOWN stores nothing here.
                        if (homeDownY == 0) {
                            homeDownY = style1_default_home.getDownY();
                        }
                        float offsetMoveY = homeMoveY - homeDownY;
                        tY = style1_default_home.getTranslationY() + offsetMoveY;
                        style1_default_home.setTranslationY(tY);
                        LogUtil.d("移动：moveY：" + homeMoveY + "\nty:" + tY + "         downY:" + homeDownY + "\n可滑动距离：" + canScrollHeight + "\n屏幕高度：" + Variable.HEIGHT + "\n默认高度：" + homeMenuDefaultY);
                        homeDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The gesture counts as upward when the last move Y is above the down Y. A
                        // tap with no move leaves homeDownY at 0, so it also takes the upward
                        // branch.
                        float upY = style1_default_home.getDownY();
                        if (homeDownY - upY < 0) {
                            // Upward: from the default position, the panel expands fully.
                            // Otherwise, a release still below the default position snaps back to
                            // default, and one above it expands fully.
                            if (lastTranslateY == homeMenuDefaultY) {
                                //显示全部内容
                                showAllHomeContent();
                            } else {
                                if (tY > homeMenuDefaultY) {
                                    isFullScreenShowHome = false;
                                    ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_gesture_default);
                                    Util.setVisibility(mod_wisdom_iv_get_my_location, View.VISIBLE);
                                    actionBar.setVisibility(View.VISIBLE);
                                    LogUtil.d("恢复到默认首页");
                                    lastTranslateY = homeMenuDefaultY;
                                    style1_default_home.setTranslationY(homeMenuDefaultY);
                                    //启动滑动拦截
                                    style1_default_home.setCanScrollTop(true);
                                    //显示默认菜单
                                    showDefaultMenu();
                                } else {
                                    showAllHomeContent();
                                }
                            }

                        } else {
                            // Downward from a raised position, the panel snaps back to default and
                            // the collapsed categories return. Downward from the default position,
                            // it collapses to homeMenuSearchY, so only the search bar stays
                            // visible. For example, dragging from 0 down to 500 when the default
                            // is 1100 snaps to 1100.
                            if (lastTranslateY != homeMenuDefaultY && !(tY > homeMenuDefaultY)) {
                                isFullScreenShowHome = false;
                                ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_gesture_default);
                                Util.setVisibility(mod_wisdom_iv_get_my_location, View.VISIBLE);
                                actionBar.setVisibility(View.VISIBLE);
                                LogUtil.d("恢复到默认首页");
                                lastTranslateY = homeMenuDefaultY;
                                style1_default_home.setTranslationY(homeMenuDefaultY);
                                //启动滑动拦截
                                style1_default_home.setCanScrollTop(true);
                                //显示默认菜单
                                showDefaultMenu();
                            } else {
                                ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_up);
                                isFullScreenShowHome = false;
                                //显示搜索菜单
                                lastTranslateY = homeMenuSearchY;
                                style1_default_home.setTranslationY(lastTranslateY);
                                actionBar.setVisibility(View.VISIBLE);
                                //顶部title显示
                                LogUtil.d("划到最底部" + style1_default_home.getTop());
                                style1_default_home.setCanScrollTop(true);
                            }
                        }
                        // Clears the previous Y so the next gesture seeds itself again from
                        // getDownY.
                        homeDownY = 0;
                        break;
                }
                return true;
            }
        });
    }


    private void initSortMenu() {
        //首页普通排序列表
        srlMapTip = (RecyclerView) findViewById(com.zenbefen.android.factory.modmap.R.id.srl_map_tip);
        // A tap on the last cell is ambiguous. When the adapter already holds the full list, that
        // cell is a real category and is opened. Otherwise it is "更多", and the grid expands to all
        // categories and the panel opens fully. For example, 10 categories show 8 cells, and
        // tapping the 8th expands to 10.
        srlMapTip.setLayoutManager(new GridLayoutManager(mContext, 4));
        homeSortAdapter = new MapTipAdapter(mContext);
        homeSortAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (homeSortAdapter.getClickPosition() == homeSortAdapter.getAdapterItemCount() - 1) {
                    if (homeSortAdapter.getAdapterItemCount() == storeAllClassifyList.size()) {
                        selectTipBean = (MapTipBean) getObject();
                        go2Recommend();
                    } else {
                        homeSortAdapter.clearData();
                        homeSortAdapter.appendData(storeAllClassifyList);
                        showAllHomeContent();
                    }
                    LogUtil.d("" + style1_default_home.getTranslationY());
                    if (homeSortAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(srlMapTip, View.VISIBLE);
                    } else {
                        Util.setVisibility(srlMapTip, View.GONE);
                    }
                } else {
                    selectTipBean = (MapTipBean) getObject();
                    go2Recommend();
                }
            }
        });
        srlMapTip.setAdapter(homeSortAdapter);
    }

    private void initSearchPageView() {
        //搜索页面
        ll_search_content_layout = (LinearLayoutSelf) findViewById(R.id.ll_search_content_layout);
        mod_map_rl_search_page = (LinearLayout) findViewById(R.id.rl_search_page);
        ll_history_and_favourite_layout = findViewById(R.id.ll_history_and_favourite_layout);
        ll_history_and_favourite_title = findViewById(R.id.ll_history_and_favourite_title);
        mod_wisdom_map_et_search_edittext = (EditText) findViewById(R.id.mod_wisdom_map_position_search_edittext);
        mod_wisdom_map_et_search_edittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only the release of the Enter key. An empty keyword shows a toast.
                // Returning false in every case lets the key event continue to other handlers.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String keyWord = mod_wisdom_map_et_search_edittext.getText().toString().trim();
                        if (TextUtils.isEmpty(keyWord)) {
                            showToast(R.string.map_search_tip_nodata);
                            return false;
                        }
                        // Switches the search page from its category and history layout to a
                        // results list. It hides the category row and title, makes the background
                        // transparent, resets the drag, clears old markers and closes the location
                        // menu before loading.
                        Util.setVisibility(smlRecommendSearch, View.GONE);
                        Util.setVisibility(ll_history_and_favourite_title, View.GONE);
                        ll_history_and_favourite_layout.getBackground().setAlpha(0);
                        ll_search_content_layout.setInterceptEvent(false);
                        ll_search_content_layout.setTranslationY(0);
                        baiduMapUtils.clear();
                        dismissLocationMenu();
                        smlSearchResult.showLoading();
                        smlSearchResult.setAdapter(recommendSiteAdapter);
                        // Without a category, bus lines are searched along with the keyword. With
                        // a category, the search is limited to that sort_id and no bus lines are
                        // fetched.
                        if (selectTipBean == null) {
                            Util.setVisibility(smlRecommendSearch, View.GONE);
                            getNetRecommendStoreData(keyWord, null, true, false);
                        } else {
                            getNetRecommendStoreData(keyWord, selectTipBean, false, false);
                        }

                    }
                }
                return false;
            }
        });
        smlRecommendSearch = (RecyclerView) findViewById(R.id.sml_recommend_search);
        smlSearchResult = (SmartRecyclerViewLayout) findViewById(R.id.sml_search_result);
        recommendSiteAdapter = new SearchSiteAdapter(mContext, sign, api_data);
        // Navigates to the tapped result and records it in the history held by fdb.
        recommendSiteAdapter.setGoClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                SiteBean siteBean = (SiteBean) getObject();
                WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, siteBean);
                HistoryUtil.addHistory(fdb, siteBean);
            }
        });
        recommendSiteAdapter.setItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                SiteBean siteBean = (SiteBean) getObject();
                // Site types 1 and 2 open the bus-site detail page. Every other type reuses
                // goSiteInfoClickListener after handing it the bean. Both paths record the site in
                // history.
                if (siteBean.getType() != 1 && siteBean.getType() != 2) {
                    goSiteInfoClickListener.setObject(siteBean);
                    goSiteInfoClickListener.onClickEffective(v);
                } else {
                    WisdomMap1Go2Util.goBusSiteDetail(mContext, siteBean);
                }
                HistoryUtil.addHistory(fdb, siteBean);
            }
        });
        // The results list is the scroll child, so the panel only drags when the list cannot
        // scroll further. Intercepting starts enabled; a keyword search or the category page turns
        // it off.
        ll_search_content_layout.setScrollChild(smlSearchResult.getRecyclerView());
        ll_search_content_layout.setInterceptEvent(true);
        ll_search_content_layout.setCanScrollTop(false);
        ll_search_content_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags the search panel with the same previous-Y tracking as the home panel. On
                // release, an upward gesture shows the list fully and a downward one switches to
                // map mode.
                if (ll_search_content_layout.isInterceptTouch()) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveY = event.getRawY();
                        if (searchDownY == 0) {
                            searchDownY = ll_search_content_layout.getDownY();
                        }
                        float offsetMoveY = moveY - searchDownY;
                        tY = ll_search_content_layout.getTranslationY() + offsetMoveY;
                        ll_search_content_layout.setTranslationY(tY);
                        LogUtil.d("移动ty:" + tY);
                        searchDownY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d("ty:" + tY);
                        float upY = ll_search_content_layout.getDownY();
                        float lastDownY = searchDownY;
                        // Clears searchDownY before the -1 check, so a gesture with no recorded
                        // down point still leaves a clean start for the next one.
                        searchDownY = 0;
                        if (upY == -1) break;
                        if (lastDownY - upY < 0) {
                            //滑动到最上面
                            searchResultScrollToTop();
                        } else {
                            //滑动最下面
                            searchResultScrollToBottom();
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void loadHomeRecommend() {
        String url = ConfigureUtils.getUrl(api_data, "home_column_classify_url", null);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A return inside the try still runs the finally block. An invalid response
                    // therefore keeps the old categories but still updates grid visibility and
                    // recomputes the panel positions.
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // The collapsed list holds the first 7 categories when there are more than 7.
                    // With 7 or fewer, it holds every category and no "更多" entry.
                    ArrayList<MapTipBean> tips = JsonUtil.getJsonList(WisdomUtils.getResponseDate(response), MapTipBean.class);
                    // An empty or null list leaves both category lists and the adapter unchanged.
                    if (tips != null && tips.size() > 0) {
                        storeAllClassifyList.clear();
                        storeClassifyList.clear();
                        storeAllClassifyList.addAll(tips);
                        if (tips.size() > 7) {
                            storeClassifyList.addAll(tips.subList(0, 7));
                        } else {
                            storeClassifyList.addAll(tips);
                        }
                    }
                    if (storeClassifyList.size() > 0) {
                        homeSortAdapter.clearData();
                        if (storeAllClassifyList.size() > 7) {
                            storeClassifyList.add(new MapTipBean("更多", R.drawable.mod_map_icon_more));
                        }
                        homeSortAdapter.appendData(storeClassifyList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (homeSortAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(srlMapTip, View.VISIBLE);
                    } else {
                        Util.setVisibility(srlMapTip, View.GONE);
                    }
                    // Recomputes the resting positions because the grid's height may have changed
                    // with the new categories.
                    setDefaultHome();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (homeSortAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(srlMapTip, View.VISIBLE);
                } else {
                    Util.setVisibility(srlMapTip, View.GONE);
                }
            }
        });
    }

    private void initData() {
        //首页标签分类
        loadHomeRecommend();
        //请求常用地址
        getUserHomeAndCompanyAddressInfo();
        //获取常用站点
        getUserFavourSiteList();
        //栏目内容
        getMsgNotificationTABNet();
    }

    /**
     * 显示首页全部内容
     */
    private void showAllHomeContent() {
        // Expands the home panel to translation 0, hides the action bar and the locate button, and
        // records 0 as the resting position. The next upward release then no longer compares
        // against the default position.
        isFullScreenShowHome = true;
        ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_pack_up);
        Util.setVisibility(mod_wisdom_iv_get_my_location, View.GONE);
        actionBar.setVisibility(View.GONE);
        Util.setVisibility(srlMapTip, View.VISIBLE);
        LogUtil.d("首页全部展开效果");
        lastTranslateY = 0;
        style1_default_home.setTranslationY(lastTranslateY);
        //启动滑动拦截
        style1_default_home.setCanScrollTop(false);
    }

    /**
     * 显示默认菜单，并且恢复常用排序
     */
    private void showDefaultMenu() {
        // Undoes a "更多" expansion by scrolling back to the top and restoring the collapsed
        // category list.
        sv_content.scrollTo(0, 0);
        homeSortAdapter.clearData();
        homeSortAdapter.appendData(storeClassifyList);
    }

    /**
     * 点击顶部搜索控件,跳转到搜索和历史观看记录页面
     */
    private void showHomeSearchAndHistoryRecordPage() {
        // Rebuilds the search page on every call. It creates a new MapItemAdapter and re-sets the
        // click listeners on both tab views, replacing those from earlier calls. The category row
        // here comes from getStoreClassify, which collapses to 3 items plus "更多".
        actionBar.setTitle("位置搜索");
        actionBar.setVisibility(View.VISIBLE);
        showSearchPage();
        //搜索数据
        selectTipBean = null;
        ll_search_content_layout.setInterceptEvent(true);
        KeyboardUtils.showSoftInput(mod_wisdom_map_et_search_edittext);
        ll_history_and_favourite_layout.setBackgroundResource(R.drawable.map_white_round_corner_bg);
        Util.setVisibility(ll_history_and_favourite_title, View.VISIBLE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        smlRecommendSearch.setLayoutManager(gridLayoutManager);
        Util.setVisibility(smlRecommendSearch, View.VISIBLE);
        getStoreClassify(smlRecommendSearch);
        MapItemAdapter mapItemAdapter = new MapItemAdapter(mContext, sign, api_data, 0, R.layout.item_favourite_site);
        smlSearchResult.setWrapContentLayoutParam();
        smlSearchResult.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        smlSearchResult.setPullRefreshEnable(false);
        smlSearchResult.setPullLoadEnable(false);
        smlSearchResult.setAdapter(mapItemAdapter);
        mod_wisdom_map_et_search_edittext.setText("");
        final LinearLayout llHistoryMenu = findViewById(R.id.ll_history_menu_action);
        final LinearLayout llFavoriteMenu = findViewById(R.id.ll_favorite_menu_action);
        // Keeps the tab chosen on the previous visit, and defaults to history on the first visit.
        if (searchSelectTab == -1) {
            searchSelectTab = 0;
        }
        setFavourAndHistoryTab(llHistoryMenu, llFavoriteMenu, mapItemAdapter);
        //历史浏览
        llHistoryMenu.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                searchSelectTab = 0;
                setFavourAndHistoryTab(llHistoryMenu, llFavoriteMenu, mapItemAdapter);
            }
        });
        //我的收藏
        llFavoriteMenu.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                searchSelectTab = 1;
                setFavourAndHistoryTab(llHistoryMenu, llFavoriteMenu, mapItemAdapter);
            }
        });

        //公交线路详情
        mapItemAdapter.setBusLineClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                BusBean busBean = (BusBean) getObject();
                String cityName = WisdomMapApi.getLocationCity(currentLocationInfo);
                busBean.setSiteCity(cityName);
                WisdomMap1Go2Util.goBusLineDetail(mContext, busBean);
            }
        });
        //公交站点详情
        mapItemAdapter.setBusStationClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                SiteBean siteBean = (SiteBean) getObject();
                WisdomMap1Go2Util.goBusSiteDetail(mContext, siteBean);
            }
        });
        //导航
        mapItemAdapter.setOnNavigationClickEffectiveListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, (SiteBean) getObject());
            }
        });
        //清除历史
        mapItemAdapter.setClearHistoryClickEffectiveListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Clears the stored history, then reloads the now-empty list into the same
                // adapter.
                HistoryUtil.clearHistory(fdb);
                HistoryUtil.getHistorySearchRecord(smlSearchResult, mapItemAdapter, fdb, false);
            }
        });
    }

    private void setFavourAndHistoryTab(LinearLayout llHistoryMenu, LinearLayout llFavoriteMenu, MapItemAdapter mapItemAdapter) {
        // Tab 1 loads favourites through WisdomUtils.getDataList. Any other value loads browsing
        // history from fdb. The selected tab is given the white background, and the two tabs use
        // different rounded corners.
        if (searchSelectTab == 1) {
            llHistoryMenu.setBackground(MapStyle1Util.getRoundRectDrawable(0xfff6f7f9, 0, 0, 0, SizeUtils.dp2px(10)));//灰色
            llFavoriteMenu.setBackground(MapStyle1Util.getRoundRectDrawable(0xffffffff, SizeUtils.dp2px(10), 0, 0, 0));//白色
            smlSearchResult.showLoading();
            WisdomUtils.getDataList(mContext, api_data, smlSearchResult, mapItemAdapter, 1);
        } else {
            llHistoryMenu.setBackground(MapStyle1Util.getRoundRectDrawable(0xffffffff, SizeUtils.dp2px(10), 0, 0, 0));//白色
            llFavoriteMenu.setBackground(MapStyle1Util.getRoundRectDrawable(0xfff6f7f9, 0, SizeUtils.dp2px(10), 0, 0));//灰色
            smlSearchResult.showLoading();
            HistoryUtil.getHistorySearchRecord(smlSearchResult, mapItemAdapter, fdb, true);
        }
    }

    /**
     * 请求设置家地址
     */
    private void setNetHomeAddress(SiteBean siteBean) {
        // Posts the chosen site as the home address with type "1", the same code
        // convertHomeAndCompanyAddress reads back. On success, the broadcast event makes
        // onEventMainThread reload both addresses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        map.put("title", siteBean.getSiteName());
        map.put("address", siteBean.getSiteAddress());
        map.put("baidu_latitude", siteBean.getSiteLatitude());
        map.put("baidu_longitude", siteBean.getSiteLongitude());
        map.put("type", "1");
        map.put("remark", "家");
        String url = ConfigureUtils.getUrl(api_data, "user_set_home_and_company_address");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    } else {
                        ToastUtil.showToast(mContext, "家庭地址设置成功");
                        EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        }, map);
    }

    /**
     * 请求设置公司地址
     */
    private void setNetCompanyAddress(SiteBean siteBean) {
        // Same request as setNetHomeAddress but with type "2", which is parsed back as the company
        // address.
        HashMap<String, Object> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        map.put("title", siteBean.getSiteName());
        map.put("address", siteBean.getSiteAddress());
        map.put("baidu_latitude", siteBean.getSiteLatitude());
        map.put("baidu_longitude", siteBean.getSiteLongitude());
        map.put("type", "2");
        map.put("remark", "公司");
        String url = ConfigureUtils.getUrl(api_data, "user_set_home_and_company_address");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    } else {
                        ToastUtil.showToast(mContext, "公司地址设置成功");
                        EventUtil.getInstance().post(sign, "update_home_and_company_address", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
            }
        }, map);
    }

    /**
     * Both are null until the address response is parsed. After a successful parse, neither is
     * null: an unset address becomes a placeholder bean with isPlaceholder true. Taps on null or
     * placeholder beans open the add-address popup instead of navigation.
     */
    private SiteBean companySiteBean;
    private SiteBean homeSiteBean;

    private void initAlwaysGoAndFavourite() {
        home_used_site_layout = findViewById(R.id.home_used_site_layout);
        RelativeLayout rl_setting_company_address = findViewById(R.id.rl_setting_company_address);
        rl_setting_company_address.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the add-site popup for an unset company address; the popup's chosen
                // SiteBean is posted with setNetCompanyAddress.
                if (companySiteBean == null || companySiteBean.isPlaceholder()) {
                    PopViewUtils.showAddSitePopView(mContext, actionBar, new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            SiteBean siteBean = (SiteBean) getObject();
                            setNetCompanyAddress(siteBean);
                        }
                    });
                } else {
                    WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, companySiteBean);
                }
            }
        });
        RelativeLayout rl_setting_home_address = findViewById(R.id.rl_setting_home_address);
        rl_setting_home_address.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (homeSiteBean == null || homeSiteBean.isPlaceholder()) {
                    PopViewUtils.showAddSitePopView(mContext, actionBar, new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            SiteBean siteBean = (SiteBean) getObject();
                            setNetHomeAddress(siteBean);
                        }
                    });
                } else {
                    WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, homeSiteBean);
                }
            }
        });
        RelativeLayout mod_map_edit_relativeLayout_all_favourite = findViewById(R.id.mod_map_rl_all_favourite);
        mod_map_edit_relativeLayout_all_favourite.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        ImageView mod_map_iv_edit = findViewById(R.id.mod_map_iv_edit);
        mod_map_iv_edit.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.d("mod_map_iv_edit");
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        View mod_map_iv_edit1 = findViewById(R.id.mod_map_iv_edit1);
        mod_map_iv_edit1.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                LogUtil.d("mod_map_iv_edit");
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
            }
        });
        mapTvCompanyLocation = findViewById(R.id.map_tv_company_location);
        tvHomeLocation = findViewById(R.id.tv_home_location);
        tv_favourite_site_count = findViewById(R.id.tv_favourite_site_count);
        TextView tv_add_favorite = findViewById(R.id.tv_add_favorite);
        tv_add_favorite.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Go2Util.startDetailActivity(mContext, sign, "ModMapFavouriteSite", null, null);
            }
        });
        View tv_column_all = findViewById(R.id.tv_column_all);
        tv_column_all.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Passes the currently selected notification tab to the message page so it opens
                // on the same tab.
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgTypeSelectData", (MsgTypeData) stringTabAdapter.getItem(stringTabAdapter.getSelectIndex()));
                Go2Util.startDetailActivity(mContext, sign, "MessageReceivePage", null, bundle);
            }
        });
        sml_column_type_list = (RecyclerView) findViewById(R.id.sml_column_type_list);
        sml_column_type_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        stringTabAdapter = new MsgTabAdapter(mContext);
        stringTabAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Reloads the column content for the newly selected tab, replacing the old items
                // because isRefresh is true.
                MsgTypeData msgTypeData = (MsgTypeData) stringTabAdapter.getItem(stringTabAdapter.getSelectIndex());
                getMsgNotificationContentNet(msgTypeData.getId(), true);
            }
        });
        sml_column_type_list.setAdapter(stringTabAdapter);
        sml_column_content_list = (RecyclerView) findViewById(R.id.sml_column_content_list);
        sml_column_content_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        columnContentAdapter = new ColumnContentAdapter(mContext, sign);
        sml_column_content_list.setAdapter(columnContentAdapter);

        ll_favourite_empty_layout = (LinearLayout) findViewById(R.id.ll_favourite_empty_layout);
        sml_favourite_site_list = (RecyclerView) findViewById(R.id.sml_favourite_site_list);
        sml_favourite_site_list.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The list below shows at most MAX_SHOW_SITE favourites, filled by getUserFavourSiteList;
        // tapping one starts navigation.
        hasFavouriteSiteAdapter = new HasFavouriteSiteAdapter(mContext, actionBar, 0, sign, module_data);
        sml_favourite_site_list.setAdapter(hasFavouriteSiteAdapter);
        hasFavouriteSiteAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                SiteBean siteBean = (SiteBean) getObject();
                WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, siteBean);
            }
        });
    }

    //获取首页分类标签
    private void getStoreClassify(RecyclerView recyclerView) {
        // Uses the same endpoint as loadHomeRecommend, but builds a new adapter and fresh lists on
        // each call, and collapses to the first 3 categories plus "更多". For example, 6 categories
        // show 4 cells, and tapping the 4th expands to all 6. With 3 or fewer, every cell is a
        // real category.
        String url = ConfigureUtils.getUrl(api_data, "home_column_classify_url", null);
        MapTipAdapter classifyAdapter = new MapTipAdapter(mContext);
        recyclerView.setAdapter(classifyAdapter);
        final ArrayList<MapTipBean> allList = new ArrayList<>();
        final ArrayList<MapTipBean> partList = new ArrayList<>();
        classifyAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (classifyAdapter.getClickPosition() == classifyAdapter.getAdapterItemCount() - 1) {
                    if (classifyAdapter.getAdapterItemCount() == allList.size()) {
                        selectTipBean = (MapTipBean) getObject();
                        go2Recommend();
                    } else {
                        classifyAdapter.clearData();
                        classifyAdapter.appendData(allList);
                    }
                    if (classifyAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(recyclerView, View.VISIBLE);
                    } else {
                        Util.setVisibility(recyclerView, View.GONE);
                    }
                } else {
                    selectTipBean = (MapTipBean) getObject();
                    go2Recommend();
                }
            }
        });
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // Clears before parsing, so even a parse failure leaves the row empty rather
                    // than stale.
                    classifyAdapter.clearData();
                    allList.addAll(JsonUtil.getJsonList(WisdomUtils.getResponseDate(response), MapTipBean.class));
                    if (allList.size() > 3) {
                        partList.addAll(allList.subList(0, 3));
                        partList.add(new MapTipBean("更多", R.drawable.mod_map_icon_more));
                    } else {
                        partList.addAll(allList);
                    }
                    classifyAdapter.appendData(partList);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (classifyAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(recyclerView, View.VISIBLE);
                    } else {
                        Util.setVisibility(recyclerView, View.GONE);
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (classifyAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(recyclerView, View.VISIBLE);
                } else {
                    Util.setVisibility(recyclerView, View.GONE);
                }
            }
        });
    }


    /**
     * 请求栏目的tab
     */
    private void getMsgNotificationTABNet() {
        HashMap<String, String> paramsMap = new HashMap<>();
        // Fetches the notification tabs and then the content of the tab at the adapter's selected
        // index. The list is shown only when at least one tab exists. This success path has no try
        // block around parsing.
        String url = ConfigureUtils.getUrl(api_data, "get_msg_type", paramsMap);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response, false)) {
                    return;
                }
                stringTabAdapter.clearData();
                ArrayList<MsgTypeData> resultList = MapStyle1Util.convertInterfaceData2Bean(WisdomUtils.getResponseDate(response));
                if (resultList.size() > 0) {
                    stringTabAdapter.appendData(resultList);
                }
                if (stringTabAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(sml_column_type_list, View.VISIBLE);
                    MsgTypeData msgTypeData = resultList.get(stringTabAdapter.getSelectIndex());
                    if (msgTypeData != null) {
                        getMsgNotificationContentNet(msgTypeData.getId(), true);
                    }
                } else {
                    Util.setVisibility(sml_column_type_list, View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (stringTabAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(sml_column_type_list, View.VISIBLE);
                } else {
                    Util.setVisibility(sml_column_type_list, View.GONE);
                }
            }
        });
    }

    /**
     * Both are static, so every instance shares them. pageIndex is pre-incremented only for
     * non-refresh loads. Both calls in this class pass isRefresh true, so no page parameter is
     * sent from here.
     */
    public static final String pageCount = "10";
    public static int pageIndex = 1;

    /**
     * 栏目的内容，最多显示4条
     */
    private void getMsgNotificationContentNet(String id, final boolean isRefresh) {
        // Shows at most 4 items per load. For example, a response of 10 items shows the first 4,
        // and a response of 3 shows all 3. A refresh empties the adapter first.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("push_sort_id", id);
        if (!isRefresh) {
            paramsMap.put("page", ++pageIndex + "");
        }
        paramsMap.put("count", pageCount);
        String url = ConfigureUtils.getUrl(api_data, "get_notification_content_list", paramsMap);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    if (isRefresh) {
                        columnContentAdapter.clearData();
                    }
                    ArrayList resultList = WisdomUtils.convertInterfaceData2NotificationBeanList(WisdomUtils.getResponseDate(response));
                    ArrayList list = new ArrayList<>();
                    if (resultList.size() > 4) {
                        list.addAll(resultList.subList(0, 4));
                    } else {
                        list = resultList;
                    }
                    if (list.size() > 0) {
                        columnContentAdapter.appendData(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (columnContentAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(sml_column_content_list, View.VISIBLE);
                    } else {
                        Util.setVisibility(sml_column_content_list, View.GONE);
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (columnContentAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(sml_column_content_list, View.VISIBLE);
                } else {
                    Util.setVisibility(sml_column_content_list, View.GONE);
                }
            }
        });

    }

    /**
     * 获取用户收藏站点
     */
    private void getUserFavourSiteList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        String url = ConfigureUtils.getUrl(api_data, "get_user_collect_site_address", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // Replaces the favourites list and updates the favourite cache in fdb with
                    // every returned site, not only the displayed ones. FavorSiteUtil.isFavored
                    // later reads that cache for marker and card icons.
                    hasFavouriteSiteAdapter.clearData();
                    ArrayList<SiteBean> favourArray = WisdomUtils.convertFavouriteStoreData(WisdomUtils.getResponseDate(response));
                    FavorSiteUtil.updateAllFavored(fdb, favourArray);
                    if (favourArray.size() > 0) {
                        tv_favourite_site_count.setText(String.valueOf(favourArray.size()));
                        if (favourArray.size() > MAX_SHOW_SITE) {
                            ArrayList<SiteBean> siteBeanList = new ArrayList<>();
                            for (int i = 0; i < MAX_SHOW_SITE; i++) {
                                siteBeanList.add(favourArray.get(i));
                            }
                            hasFavouriteSiteAdapter.appendData(siteBeanList);
                        } else {
                            hasFavouriteSiteAdapter.appendData(favourArray);
                        }
                    } else {
                        tv_favourite_site_count.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shows the list or the empty-state layout, whichever matches the adapter.
                    // This also runs after an invalid response, which leaves the previous items in
                    // place.
                    if (hasFavouriteSiteAdapter.getAdapterItemCount() > 0) {
                        Util.setVisibility(sml_favourite_site_list, View.VISIBLE);
                        Util.setVisibility(ll_favourite_empty_layout, View.GONE);
                    } else {
                        Util.setVisibility(sml_favourite_site_list, View.GONE);
                        Util.setVisibility(ll_favourite_empty_layout, View.VISIBLE);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (hasFavouriteSiteAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(sml_favourite_site_list, View.VISIBLE);
                    Util.setVisibility(ll_favourite_empty_layout, View.GONE);
                } else {
                    Util.setVisibility(sml_favourite_site_list, View.GONE);
                    Util.setVisibility(ll_favourite_empty_layout, View.VISIBLE);
                }
            }
        });
    }


    /**
     * 获取home和company转换成UI对象
     */
    private void getUserHomeAndCompanyAddressInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", Variable.SETTING_USER_ID);
        // Resets both beans before the request, so taps made while it is in flight open the
        // add-address popup.
        homeSiteBean = null;
        companySiteBean = null;
        String url = ConfigureUtils.getUrl(api_data, "get_user_home_and_company_address", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                //解析home和company
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    convertHomeAndCompanyAddress(WisdomUtils.getResponseDate(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }

            }
        });
    }

    /**
     * 解析常用地址
     */
    private void convertHomeAndCompanyAddress(String responseDate) {
        // Sorts the entries by type: "1" is home, "2" is company, and anything else goes to the
        // common-sites row. A later entry of the same type overrides an earlier one. A missing or
        // nameless home or company becomes a placeholder labelled "去设置".
        try {
            JSONArray jsonArray = new JSONArray(responseDate);
            ArrayList<SiteBean> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                SiteBean siteBean = new SiteBean();
                siteBean.setSiteName(JsonUtil.parseJsonBykey(object, "title"));
                siteBean.setSiteAddress(JsonUtil.parseJsonBykey(object, "address"));
                siteBean.setSiteLatitude(JsonUtil.parseJsonBykey(object, "baidu_latitude"));
                siteBean.setSiteLongitude(JsonUtil.parseJsonBykey(object, "baidu_longitude"));
                String key = JsonUtil.parseJsonBykey(object, "type");
                if (TextUtils.equals(key, "1")) {
                    homeSiteBean = siteBean;
                    siteBean.setSiteRemarkName("家");
                } else if (TextUtils.equals(key, "2")) {
                    companySiteBean = siteBean;
                    siteBean.setSiteRemarkName("公司");
                } else {
                    list.add(siteBean);
                }
            }
            if (homeSiteBean == null || TextUtils.isEmpty(homeSiteBean.getSiteName())) {
                homeSiteBean = new SiteBean();
                homeSiteBean.setSiteRemarkName("家");
                homeSiteBean.setPlaceholder(true);
                tvHomeLocation.setText("去设置");
            } else {
                tvHomeLocation.setText(homeSiteBean.getSiteName());
            }
            if (companySiteBean == null || TextUtils.isEmpty(companySiteBean.getSiteName())) {
                companySiteBean = new SiteBean();
                companySiteBean.setSiteRemarkName("公司");
                companySiteBean.setPlaceholder(true);
                mapTvCompanyLocation.setText("去设置");
            } else {
                mapTvCompanyLocation.setText(companySiteBean.getSiteName());
            }
            showUsedSite(list);
        } catch (JSONException e) {
            LogUtil.d("convertHomeAndCompanyAddress:" + e);
        }
    }

    private void showUsedSite(ArrayList<SiteBean> list) {
        // Lays out at most 4 sites, two per row. An even index starts a new horizontal row, and an
        // odd index joins the last row with a 10 dp left margin. For example, 3 sites give rows
        // [0, 1] and [2], where the lone cell fills its row through weight 1.
        home_used_site_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            int size = list.size();
            if (list.size() > 4) {
                size = 4;
            }
            for (int i = 0; i < size; i++) {
                SiteBean siteBean = list.get(i);
                View site = LayoutInflater.from(mContext).inflate(R.layout.item_home_common_site, null);
                ((TextView) site.findViewById(R.id.tv_site_name)).setText(siteBean.getSiteName());
                LinearLayout.LayoutParams weight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                weight.weight = 1;
                if (i % 2 == 0) {
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.addView(site, weight);
                    home_used_site_layout.addView(linearLayout, layoutParams);
                } else {
                    LinearLayout linearLayout = (LinearLayout) home_used_site_layout.getChildAt(home_used_site_layout.getChildCount() - 1);
                    weight.leftMargin = SizeUtils.dp2px(10);
                    linearLayout.addView(site, weight);
                }
            }

        }
    }


    /**
     * 进入分类搜索推荐页面
     */
    private void showSearchRecommend() {
        // Switches to category-results mode: the row above the list becomes a horizontal list of
        // sub-categories loaded by fid. The results themselves already sit in
        // recommendSiteAdapter, because go2Recommend calls this only after its search returned
        // data.
        actionBar.setVisibility(View.VISIBLE);
        actionBar.setTitle("位置搜索");
        showSearchPage();
        Util.setVisibility(ll_history_and_favourite_title, View.GONE);
        KeyboardUtils.hideSoftInput(mod_wisdom_map_et_search_edittext);
        ll_history_and_favourite_layout.getBackground().setAlpha(0);
        ll_search_content_layout.setTranslationY(0);
        ll_search_content_layout.setInterceptEvent(false);
        smlRecommendSearch.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        searchResultClassifyAdapter = new SearchResultClassifyAdapter(mContext);

        if (selectTipBean != null) {
            getNetSearchRecommendClassifyData(selectTipBean, searchResultClassifyAdapter);
        }
        searchResultClassifyAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Picking a sub-category makes it the selected category and searches again without
                // a keyword, replacing the list.
                int clickPosition = searchResultClassifyAdapter.getSelectIndex();
                if (clickPosition >= 0 && clickPosition < searchResultClassifyAdapter.getAdapterItemCount()) {
                    selectTipBean = (MapTipBean) searchResultClassifyAdapter.getItem(clickPosition);
                    getNetRecommendStoreData("", selectTipBean, false, false);
                }
            }
        });
        smlRecommendSearch.setAdapter(searchResultClassifyAdapter);
        smlSearchResult.setBackgroundColor(Color.TRANSPARENT);
        smlSearchResult.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        smlSearchResult.setAdapter(recommendSiteAdapter);
        smlSearchResult.setPullLoadEnable(false);
        smlSearchResult.setPullRefreshEnable(false);
    }


    private SearchResultClassifyAdapter searchResultClassifyAdapter;

    private void getNetRecommendStoreData(String keyWord, MapTipBean tipBean, boolean getBusLine, boolean showInMap) {
        // Convenience form with no callback, so an empty result shows the list's empty state.
        getNetRecommendStoreData(keyWord, tipBean, getBusLine, showInMap, null);
    }

    /**
     * 关键字搜索推荐店铺
     */
    private void getNetRecommendStoreData(String keyWord, MapTipBean tipBean, boolean getBusLine, boolean showInMap, OnRecommendDataCallback onRecommendDataCallback) {
        // Builds the query from whatever is set: sort_id for a category, keyword when not blank,
        // and coordinates once a location is known. member_id is always sent.
        HashMap<String, String> params = new HashMap<>();
        if (tipBean != null) {
            params.put("sort_id", tipBean.getId());
        }
        params.put("member_id", Variable.SETTING_USER_ID);
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keyword", keyWord);
        }
        if (currentLocationInfo != null) {
            params.put("baidu_longitude", currentLocationInfo.getLongitude() + "");
            params.put("baidu_latitude", currentLocationInfo.getLatitude() + "");
        }
        String url = ConfigureUtils.getUrl(api_data, "get_store_list_url", params);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // Replaces the list's content and keeps the parsed list in searchSiteBeanList
                    // for the finally block and for map mode.
                    if (recommendSiteAdapter != null) {
                        recommendSiteAdapter.clearData();
                    }
                    searchSiteBeanList = WisdomUtils.convertFavouriteStoreData1(WisdomUtils.getResponseDate(response));
                    if (searchSiteBeanList.size() > 0) {
                        if (recommendSiteAdapter != null) {
                            recommendSiteAdapter.appendData(searchSiteBeanList);
                        }
                    }
                    if (onRecommendDataCallback != null) {
                        onRecommendDataCallback.onDataCallback(searchSiteBeanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (onRecommendDataCallback != null) {
                        onRecommendDataCallback.onError(e.getMessage());
                    }
                } finally {
                    // Bus lines are fetched as a second request that reuses the same params map
                    // with a city added. The first URL is already built, so the city only affects
                    // the bus query.
                    if (getBusLine) {
                        params.put("city", WisdomMapApi.busLineBelongCity);
                        WisdomUtils.getSearchBusList(mContext, api_data, params, smlSearchResult, recommendSiteAdapter, R.layout.item_search_history, baiduMapUtils, searchSiteBeanList, currentLocationInfo);
                    }
                    if (showInMap) {
                        showMarkPointOnMap(searchSiteBeanList);
                    } else {
                        //展开关键字显示页面,需要设置背景
                        if (recommendSiteAdapter != null && searchSiteBeanList != null && searchSiteBeanList.size() > 0) {
                            ll_history_and_favourite_layout.getBackground().setAlpha(0);
                            smlSearchResult.showData(true);
                            showLocationMenu();
                        } else {
                            // An empty result shows the empty state only when no bus-line search
                            // or callback follows; in those cases, that request or the callback's
                            // owner reports the outcome instead.
                            if (!getBusLine && onRecommendDataCallback == null) {
                                smlSearchResult.showEmpty();
                            }
                            dismissLocationMenu();
                        }
                    }

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                // In map mode, a failure just clears markers. In list mode, the list keeps and
                // shows cached results if it has any, and shows the failure view otherwise.
                if (showInMap) {
                    baiduMapUtils.clear();
                } else {
                    if (recommendSiteAdapter != null) {
                        if (recommendSiteAdapter.getAdapterItemCount() > 0) {
                            smlSearchResult.showData(true);
                        } else {
                            smlSearchResult.showFailure();
                        }
                    }
                }
            }
        });
    }


    /**
     * onDataCallback runs after the adapter is updated on a valid response, and onError runs when
     * parsing throws. Neither is called on a network error or on an invalid response.
     */
    public interface OnRecommendDataCallback {
        void onDataCallback(ArrayList<SiteBean> data);

        void onError(String message);
    }

    /**
     * Holds the last parsed search result. It is null until the first valid response and is read
     * by the finally block and by showMarkPointOnMap.
     */
    private ArrayList<SiteBean> searchSiteBeanList;

    private SearchSiteAdapter recommendSiteAdapter;
    private LocationMenuPop locationMenuPop;

    @Override
    public void onMenuClick(int mid, View v) {
        // Only the id -2 is handled, by routing it to onBackPressed; every other id is ignored.
        if (mid == -2) {
            onBackPressed();
        }
    }

    private void showLocationMenu() {
        // The popup is created once and reused. Each call shows it again under screenRoot at
        // searchDefaultHeight. Its three actions map to locating the user, list mode and map mode.
        if (locationMenuPop == null) {
            locationMenuPop = new LocationMenuPop();
            locationMenuPop.setMenuShow(false, false, true);
        }
        locationMenuPop.showLocationMenu(mContext, screenRoot, searchDefaultHeight, new LocationMenuPop.OnMenuClick() {

            @Override
            public void onMenuLocation() {
                getMyLocation();
            }

            @Override
            public void onMenuList() {
                searchResultScrollToTop();
            }

            @Override
            public void onMenuShowMap() {
                searchResultScrollToBottom();
            }

        });
    }

    private void dismissLocationMenu() {
        if (locationMenuPop != null) {
            locationMenuPop.dismissLocationMenu();
        }
    }


    /**
     * 切换到地图模式
     */
    private void searchResultScrollToBottom() {
        // Leaves searchDefaultHeight of the panel visible over the map. For example, a 1500 px
        // panel and a 534 px default height give a translation of 966. It also plots every result
        // and flags the first item to show its enterprise options.
        ll_search_content_layout.setTranslationY(ll_search_content_layout.getHeight() - searchDefaultHeight);
        ll_search_content_layout.setCanScrollTop(true);
        if (locationMenuPop != null) {
            locationMenuPop.changeMenu(true, true, false);
        }
        if (recommendSiteAdapter != null && recommendSiteAdapter.getAdapterItemCount() > 0) {
            showMarkPointOnMap(recommendSiteAdapter.getItems());
            ((SiteBean) recommendSiteAdapter.getItem(0)).setShowEnterpriseOption(true);
            recommendSiteAdapter.notifyItemChanged(0);
        }
    }

    private void searchResultScrollToTop() {
        // Reverses map mode: the list fills the panel, markers are cleared, the menu flags flip
        // back, and the first item's options are hidden again.
        ll_search_content_layout.setTranslationY(0);
        ll_search_content_layout.setCanScrollTop(false);
        baiduMapUtils.clear();
        if (locationMenuPop != null) {
            locationMenuPop.changeMenu(false, false, true);
        }
        if (recommendSiteAdapter != null && recommendSiteAdapter.getAdapterItemCount() > 0) {
            ((SiteBean) recommendSiteAdapter.getItem(0)).setShowEnterpriseOption(false);
            recommendSiteAdapter.notifyItemChanged(0);
        }
    }


    /**
     * 收藏或者取消站点
     */
    private void favourSite(final SiteBean object) {
        // Toggles the favourite state on the server and updates the passed bean and the card icon.
        // Only unfavouriting refreshes the selected row in recommendSiteAdapter. Failures are
        // ignored.
        FavorSiteUtil.favorActionNet(mContext, sign, api_data, object, new FavorSiteUtil.OnFavorAction() {
            @Override
            public void onSuccess(SiteBean siteBean) {
                if (siteBean.isFavoured()) {
                    object.setFavoured(true);
                    ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourited);
                } else {
                    ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourite);
                    object.setFavoured(false);
                    recommendSiteAdapter.notifyItemChanged(recommendSiteAdapter.getSelected());
                }
            }

            @Override
            public void onFail(String error) {

            }
        });
    }

    private final OnClickEffectiveListener navigationClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // Prefers a SiteBean set on the listener and falls back to the site shown on the card.
            // A site whose name is the "去设置" placeholder opens the common-sites editor instead of
            // navigation.
            SiteBean siteInfo = null;
            Object object = getObject();
            if (object instanceof SiteBean) {
                siteInfo = (SiteBean) object;
            } else if (currentSiteInfo != null) {
                siteInfo = currentSiteInfo;
            }
            if (siteInfo != null) {
                if (siteInfo.getSiteName().equals("去设置")) {//设置常用地址
                    Go2Util.startDetailActivity(mContext, "wisdomMap", "ModMapAlwaysUsedSite", null, null);
                } else {
                    WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, siteInfo);
                }
            }

        }
    };

    private final OnClickEffectiveListener goSiteInfoClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            // Uses the same object-or-current-site choice as navigationClickListener. Search
            // result taps set the object before calling it directly.
            SiteBean siteInfo = null;
            Object object = getObject();
            if (object instanceof SiteBean) {
                siteInfo = (SiteBean) object;
            } else if (currentSiteInfo != null) {
                siteInfo = currentSiteInfo;
            }
            if (siteInfo != null) {
                WisdomMap1Go2Util.goSiteInfo(mContext, siteInfo);
            }
        }
    };
    private final OnClickEffectiveListener favourSiteClickListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            SiteBean siteInfo = null;
            Object object = getObject();
            if (object instanceof SiteBean) {
                siteInfo = (SiteBean) object;
            } else if (currentSiteInfo != null) {
                siteInfo = currentSiteInfo;
            }
            if (siteInfo != null) {
                favourSite(siteInfo);
            }
        }
    };

    private void getNetSearchRecommendClassifyData(MapTipBean tipBean, final SearchResultClassifyAdapter searchResultClassifyAdapter) {
        // Loads the sub-categories of the selected category through the fid parameter. On success,
        // the row shows only when there are at least two, so a single sub-category stays hidden.
        // On error, it shows whenever the adapter still has any.
        HashMap<String, String> map = new HashMap<>();
        if (tipBean != null) {
            map.put("fid", tipBean.getId());
        }
        String url = ConfigureUtils.getUrl(api_data, "home_column_classify_url", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    ArrayList<MapTipBean> list = JsonUtil.getJsonList(WisdomUtils.getResponseDate(response), MapTipBean.class);
                    searchResultClassifyAdapter.clearData();
                    if (list.size() > 0) {
                        searchResultClassifyAdapter.appendData(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (searchResultClassifyAdapter.getAdapterItemCount() > 1) {
                        Util.setVisibility(smlRecommendSearch, View.VISIBLE);
                    } else {
                        Util.setVisibility(smlRecommendSearch, View.GONE);
                    }
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (!Util.isConnected()) {
                    showToast(R.string.error_connection);
                }
                if (searchResultClassifyAdapter.getAdapterItemCount() > 0) {
                    Util.setVisibility(smlRecommendSearch, View.VISIBLE);
                } else {
                    Util.setVisibility(smlRecommendSearch, View.GONE);
                }
            }
        });
    }


    private void showMarkPointOnMap(final ArrayList<SiteBean> hasFavouriteSiteBeans) {
        // A null list returns before clearing, so old markers stay. Otherwise the map is cleared
        // at once, and the slow work runs on a new thread because it downloads bitmaps. An empty
        // list clears the map and adds no markers.
        if (hasFavouriteSiteBeans == null)
            return;
        baiduMapUtils.clear();
        final ArrayList<LatLng> geolist = new ArrayList<LatLng>();
        final ArrayList<Bundle> bdeList = new ArrayList<Bundle>();
        final ArrayList<BitmapDescriptor> descriptors = new ArrayList<BitmapDescriptor>();
        tempCount = 0;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads the user's avatar only once and keeps it in locationImage at 50×50 as
                // the location marker. Later calls reuse it.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_AVATAR) && locationImage == null) {
                    Bitmap bitmap = WisdomUtils.netToLocalBitmap(Variable.SETTING_USER_AVATAR);
                    if (bitmap != null) {
                        locationImage = BitmapUtils.resizeBitmap(bitmap, 50, 50, 0);
                    }
                }
                baiduMapUtils.initLocationMarker(locationImage);
                int tempCount = 0;
                for (int i = 0; i < hasFavouriteSiteBeans.size(); i++) {
                    SiteBean site = hasFavouriteSiteBeans.get(i);
                    Bundle bdl = new Bundle();
                    // Each marker carries its SiteBean under "data", which the click listener
                    // reads back. Its icon defaults to the local drawable and is replaced by the
                    // site's own image scaled to 35×40 dp when that image downloads.
                    bdl.putSerializable("data", site);
                    bdeList.add(bdl);
                    LatLng currentPosition = new LatLng(ConvertUtils.toDouble(site.getSiteLatitude()), ConvertUtils.toDouble(site.getSiteLongitude()));
                    geolist.add(currentPosition);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.mod_map_icon_location);
                    String site_locate_image = site.getSite_locate_image();
                    if (!TextUtils.isEmpty(site_locate_image)) {
                        Bitmap bitmap = WisdomUtils.netToLocalBitmap(site_locate_image);
                        if (bitmap != null) {
                            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, SizeUtils.dp2px(35), SizeUtils.dp2px(40), true);
                            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap1);
                        }
                    }
                    // tempCount counts the sites processed in this pass. Because it is local to
                    // this pass and starts at 0, the markers are submitted exactly once, on the
                    // last iteration, as one batch holding all the coordinates, bundles and icons.
                    tempCount++;
                    descriptors.add(descriptor);
                    if (tempCount == hasFavouriteSiteBeans.size()) {
                        baiduMapUtils.addMultiMapMarker(geolist, bdeList, descriptors, new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                LogUtil.d("点击了点位:" + marker.getExtraInfo().getSerializable("data"));
                                // A tap makes this marker's site the current one and opens the
                                // card. It shows a semi-transparent name bubble at the site, shows
                                // the favourite icon from the cached state, and hides the address
                                // or distance when they are empty.
                                currentSiteInfo = (SiteBean) marker.getExtraInfo().getSerializable("data");
                                showSiteInfo();
                                baiduMapUtils.hideInfoWindow();
                                Button button = new Button(getApplicationContext());
                                button.setBackgroundResource(R.drawable.map_white_round_corner_bg);
                                button.setAlpha(0.85f);
                                button.setText(currentSiteInfo.getSiteName());
                                button.setGravity(Gravity.CENTER_HORIZONTAL);
                                LatLng p = new LatLng(ConvertUtils.toDouble(currentSiteInfo.getSiteLatitude()), ConvertUtils.toDouble(currentSiteInfo.getSiteLongitude()));
                                InfoWindow mInfoWindow = new InfoWindow(button, p, -130);
                                marker.showInfoWindow(mInfoWindow);
                                Util.setVisibility(mod_wisdom_map_home_iv_favourite_state, View.VISIBLE);
                                if (FavorSiteUtil.isFavored(currentSiteInfo)) {
                                    ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourited);
                                } else {
                                    ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourite);
                                }
                                mod_map_home_tvSiteName.setText(currentSiteInfo.getSiteName());
                                if (!Util.isEmpty(currentSiteInfo.getSiteAddress())) {
                                    Util.setVisibility(mod_map_home_tv_detailed_address, View.VISIBLE);
                                } else {
                                    Util.setVisibility(mod_map_home_tv_detailed_address, View.INVISIBLE);
                                }
                                if (!Util.isEmpty(currentSiteInfo.getDistance())) {
                                    Util.setVisibility(mod_map_home_tv_distance, View.VISIBLE);
                                } else {
                                    Util.setVisibility(mod_map_home_tv_distance, View.INVISIBLE);
                                }
                                mod_map_home_tv_detailed_address.setText(currentSiteInfo.getSiteAddress());
                                mod_map_home_tv_distance.setText("距离：" + MapStyle1Util.getShowDistance(currentSiteInfo.getDistance()));
                                if (Util.isEmpty(currentSiteInfo.getBusinessHours())) {
                                    Util.setVisibility(mod_map_home_tv_business_hours, View.GONE);
                                } else {
                                    Util.setVisibility(mod_map_home_tv_business_hours, View.VISIBLE);
                                    mod_map_home_tv_business_hours.setText("营业时间：" + currentSiteInfo.getBusinessHours());
                                }
                                // link is a JSON array of objects with name, image and url. Each
                                // entry becomes a tappable icon and label that opens its url.
                                // Parse errors for a single entry skip only that entry.
                                String link = currentSiteInfo.getLink();
                                if (TextUtils.isEmpty(link)) {
                                    Util.setVisibility(mod_map_home_al_enterprise_option_list, View.GONE);
                                } else {
                                    Util.setVisibility(mod_map_home_al_enterprise_option_list, View.VISIBLE);
                                    mod_map_home_al_enterprise_option_list.removeAllViews();
                                }
                                try {
                                    JSONArray arrayJson = new JSONArray(link);
                                    for (int i = 0; i < arrayJson.length(); i++) {
                                        try {
                                            JSONObject object = arrayJson.getJSONObject(i);
                                            String name = object.optString("name");
                                            String imgUrl = object.optString("image");
                                            final String url = object.optString("url");
                                            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_enterprise_option, null);
                                            ImageView iconView = inflate.findViewById(R.id.map_iv_site_icon);
                                            ImageLoaderUtil.loadingImg(mContext, imgUrl, iconView, Util.dip2px(24), Util.dip2px(24));
                                            TextView nameTv = inflate.findViewById(R.id.tv_common_use_site_name);
                                            nameTv.setText(name);
                                            nameTv.setTextColor(0xFF333333);
                                            nameTv.setTextSize(12);
                                            inflate.setOnClickListener(new OnClickEffectiveListener() {
                                                @Override
                                                public void onClickEffective(View v) {
                                                    Go2Util.goTo(mContext, "", url, "", null);
                                                }
                                            });
                                            mod_map_home_al_enterprise_option_list.addView(inflate);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Returning true marks the marker tap as handled.
                                return true;
                            }
                        });
                    }
                }
            }
        });
        thread.start();
    }


    /**
     * Static and shared by every instance. It is seeded in onCreate and replaced by each location
     * fix, and it supplies search coordinates, the bus-line city and the distance for tapped map
     * POIs.
     */
    public static BDLocation currentLocationInfo;

    private void go2Recommend() {
        // Does nothing without a category. The "公交轻轨" name or a fid of "4" opens the real-time bus
        // page. Any other category is searched, and the results page opens only if the search
        // returned sites.
        if (selectTipBean == null) return;
        if (selectTipBean.getName().equals("公交轻轨") || TextUtils.equals(selectTipBean.getFid(), "4")) {
            WisdomMap1Go2Util.goRealTimeBus(mContext, sign);
            return;
        }
        getNetRecommendStoreData("", selectTipBean, false, false, new OnRecommendDataCallback() {
            @Override
            public void onDataCallback(ArrayList<SiteBean> data) {
                if (data != null && data.size() > 0) {
                    showSearchRecommend();
                } else {
                    ToastUtil.showToast(mContext, "当前分类下无数据");
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    public void onEventMainThread(EventBean event) {
        // Each action is checked separately. jump2Navigation reuses navigationClickListener, so
        // its placeholder check applies here too.
        super.onEventMainThread(event);
        if (TextUtils.equals(event.action, "showNavigationPage")) {
            WisdomMap1Go2Util.go2NavigationActivity(mContext, sign, (SiteBean) event.object);
        }
        if (TextUtils.equals(event.action, "jump2Navigation")) {
            navigationClickListener.setObject(event.object);
            navigationClickListener.onClickEffective(null);
        }
        if (TextUtils.equals(event.action, "update_home_and_company_address")) {
            getUserHomeAndCompanyAddressInfo();
        }
        if (TextUtils.equals(event.action, "refreshStoreList") || TextUtils.equals(event.action, "SortStoreList")) {
            if (event.object instanceof SiteBean) {
                SiteBean siteBean = (SiteBean) event.object;
                // Matches the open card's site by id or by shop_id and syncs its favourite icon.
                // The favourites list is reloaded for either action, matched or not.
                if (currentSiteInfo != null && (TextUtils.equals(currentSiteInfo.getId(), siteBean.getId()) || TextUtils.equals(currentSiteInfo.getShop_id(), siteBean.getShop_id()))) {
                    currentSiteInfo.setFavoured(siteBean.isFavoured());
                    if (FavorSiteUtil.isFavored(currentSiteInfo)) {
                        ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourited);
                    } else {
                        ThemeUtil.setImageResource(mod_wisdom_map_home_iv_favourite_state, R.drawable.mod_map_icon_favourite);
                    }
                }
            }
            getUserFavourSiteList();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("点击了返回键");
        // From the search page, goes back to home and restores the action bar and locate button to
        // match the home panel's expanded state. From home or a site card, it defers to the
        // default handling.
        if (mod_map_rl_search_page != null && mod_map_rl_search_page.getVisibility() == View.VISIBLE) {
            showHome();
            if (isFullScreenShowHome) {
                actionBar.setVisibility(View.GONE);
                Util.setVisibility(mod_wisdom_iv_get_my_location, View.GONE);
            } else {
                actionBar.setTitle("");
                Util.setVisibility(mod_wisdom_iv_get_my_location, View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Cached avatar bitmap for the location marker; it is written on the marker thread.
     */
    Bitmap locationImage = null;

    @Override
    protected void left2Right() {

    }

    @Override
    protected void right2Left() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapUtils != null) {
            baiduMapUtils.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduMapUtils != null) {
            baiduMapUtils.onDestroy();
        }
        EventUtil.getInstance().unregister(this);
    }

    private void applyLocationPermission() {
        // With location services on, a permission dialog is shown first and its confirmation
        // starts the real permission request. With services off, the user is offered the system
        // location settings instead.
        if (isLocSyStemServiceEnable(mContext)) {
            LocationUtil.checkLocationPermissionDialog(mContext, new PermissionBaseUtil.PermissionCallbck() {
                @Override
                public void confirm() {
                    methodRequestPermission();
                }

                @Override
                public void cancle() {

                }

            });
        } else {
            DialogUtil.showCustomDialog(mContext, true, "请打开定位服务", "现在去开启", "确认", new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 999);
                }
            }, "取消", new DialogUtil.OnDialogClickListener() {
                @Override
                public void onClick() {
                }
            });
        }

    }

    /**
     * 判断定位服务是否开启
     *
     * @param context 上下文
     * @return true 表示开启
     */
    public static boolean isLocSyStemServiceEnable(Context context) {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either GPS or network location is on. For example, GPS off with
        // network on still returns true.
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isOpenNetWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isOpen || isOpenNetWork;
    }

    /**
     * 获取定位信息
     */
    private void getMyLocation() {
        baiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation bdLocation) {
                // A fix updates this class's location and the shared position and city in
                // WisdomMapApi. A search with no keyword or category then plots nearby sites, even
                // when the fix is null and the old coordinates are used.
                if (bdLocation != null) {
                    currentLocationInfo = bdLocation;
                    WisdomMapApi.currentPosition = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    WisdomMapApi.currentLocationCity = bdLocation.getCity();
                }
                LogUtil.d("wisdom_map", "定位信息：" + bdLocation);
                getNetRecommendStoreData("", null, false, true);
            }
        });
    }

    /**
     * 请求定位权限
     */
    @AfterPermissionGranted(8)
    private void methodRequestPermission() {
        String[] whole_permission = {"android.permission.ACCESS_FINE_LOCATION"};
        if (EasyPermissions.hasPermissions(mContext, whole_permission)) {
            // Already have permission, do the thing
            baiduMapUtils.setAllGesturesEnabled(true);
            getMyLocation();
            // A tap on empty map returns to the home panel. A tap on a map POI builds a temporary
            // SiteBean from its name and position and shows it on the card with its distance from
            // currentLocationInfo, rounded to a whole number. The favourite icon is hidden because
            // the POI is not a stored site.
            baiduMapUtils.getBaiduMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    showHome();
                    baiduMapUtils.hideInfoWindow();
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {
                    LogUtil.d("点击了地图点位：" + mapPoi.toString());
                    showSiteInfo();
                    baiduMapUtils.hideInfoWindow();
                    SiteBean siteBean = new SiteBean();
                    siteBean.setSiteName(mapPoi.getName());
                    siteBean.setSiteLatitude(mapPoi.getPosition().latitude + "");
                    siteBean.setSiteLongitude(mapPoi.getPosition().longitude + "");
                    double v = DistanceUtil.getDistance(new LatLng(currentLocationInfo.getLatitude(), currentLocationInfo.getLongitude()), new LatLng(mapPoi.getPosition().latitude, mapPoi.getPosition().longitude));
                    siteBean.setDistance(Math.round(v) + "");
                    Util.setVisibility(mod_wisdom_map_home_iv_favourite_state, View.GONE);
                    mod_map_home_tvSiteName.setText(mapPoi.getName());
                    Util.setVisibility(mod_map_home_tv_detailed_address, View.INVISIBLE);
                    Util.setVisibility(mod_map_home_tv_business_hours, View.INVISIBLE);
                    mod_map_home_tv_distance.setText("距离：" + MapStyle1Util.getShowDistance(siteBean.getDistance()));
                    currentSiteInfo = siteBean;
                }
            });
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, PermissionConstant.getPermissionText(mContext, 8), 8, Permission.Group.LOCATION);
        }
    }
}
