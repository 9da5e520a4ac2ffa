/*
 * Shows one bus stop on a map with a marker and a draggable bottom panel listing the bus lines
 * that serve it. The stop comes from the "busStation" bundle entry. Its first station is drawn
 * from the stop's own line list and then replaced by lines fetched over the network, which are
 * cached per direction. After layout, showData works out three panel positions: full, default and
 * minimum. The touch listener, the arrow and the location menu move the panel between them,
 * sharing lastTranslateY and type. When the stop has exactly two station entries, a button
 * switches between them.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.zenbefen.android.factory.adapter.NearSiteDetailAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.LinearLayoutSelf;
import com.zenbefen.android.factory.util.LocationMenuPop;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近站点详情
 */

public class ModWisdomNearSiteDetailActivity extends ModWisdomMapBaseStyle1Activity {
    private RecyclerView sml_bus_line_real_time_detail;
    private NearSiteDetailAdapter mapItemAdapter;
    /**
     * Raw Y of the last move event in the current drag. 0 means no drag is in progress, so the
     * next move reads its start from the panel.
     */
    private float downY;
    private float tY;
    private LinearLayoutSelf ll_bus_station_detail;
    private ImageView style1_iv_up;
    private int menuDefaultHeight;//默认menu整个页面高度
    private int menuDefaultY;//menu距离顶部安全距离
    /**
     * Compared against menuDefaultY when a drag ends, to choose which position the panel snaps to.
     */
    private float lastTranslateY;//上一次的高度
    private int menuMinY;//menu距离顶部距离,即菜单最小高度
    private int type = 1;//--点击箭头图片切换的   0 :打开全部列表 1:默认列表
    private BaiduMapUtils baiduMapUtils;
    private LocationMenuPop locationMenuPop;
    private TextView tvSiteName;
    private SiteBean allSiteBean;
    private ArrayList<BusBean> allBusLineList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_wisdom_map_bus_station_detail, false);
        baiduMapUtils = BaiduMapUtils.getInstance((MapView) findViewById(R.id.mod_map_baidu_map_view), Variable.IS_DEBUG, false);
        initView();
        initScrollListener();
        // initView and initScrollListener must run first, because initData and showData use the
        // views they bind.
        allSiteBean = (SiteBean) bundle.getSerializable("busStation");
        if (allSiteBean != null && allSiteBean.getBusStationSiteList() != null) {
            // Only the first station entry is loaded at start, which matches isFirst starting as
            // true.
            SiteBean siteBean = allSiteBean.getBusStationSiteList().get(0);
            if (siteBean != null) {
                initData(siteBean);
            }
        }
        // Runs after initView has bound tv_switch_station.
        handleSwitchStationButton();
    }
    private TextView tv_switch_station;
    /**
     * 处理方向按钮
     */
    private void handleSwitchStationButton(){
        if (allSiteBean != null && allSiteBean.getBusStationSiteList() != null){
            // With exactly two entries, index 0 and index 1 are the two directions. The cache is
            // created only in that case, so putCacheBus and getCacheBus do nothing for other
            // stops.
            if (allSiteBean.getBusStationSiteList().size() == 2){
                tv_switch_station.setVisibility(View.VISIBLE);
                mBusCache = new HashMap<>();
            }else{
                tv_switch_station.setVisibility(View.GONE);
            }
        }else{
            tv_switch_station.setVisibility(View.GONE);
        }
    }
    /**
     * 方向缓存
     */
    private Map<String, ArrayList<BusBean>> mBusCache;
    /**
     * True while station entry 0 is shown, which maps to cache key "0". False maps to key "1".
     */
    private boolean isFirst = true;

    private void putCacheBus(ArrayList<BusBean> list){
        if (mBusCache != null){
            mBusCache.put(isFirst ? "0" : "1", list);
        }
    }

    /**
     * Returns null when there is no cache or the current direction has not loaded yet. The switch
     * handler then falls back to initData.
     */
    private ArrayList<BusBean> getCacheBus(){
        ArrayList<BusBean> list = null;
        if (mBusCache != null){
            list = mBusCache.get(isFirst ? "0" : "1");
        }
        return list;
    }
    private void initView() {
        tvSiteName = findViewById(R.id.tv_bus_station_name);
        sml_bus_line_real_time_detail = findViewById(R.id.sml_bus_line_real_time_detail);
        sml_bus_line_real_time_detail.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mapItemAdapter = new NearSiteDetailAdapter(mContext, sign, api_data);
        tv_switch_station = findViewById(R.id.tv_switch_station);
        sml_bus_line_real_time_detail.setAdapter(mapItemAdapter);
        tv_switch_station.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (allSiteBean != null && allSiteBean.getBusStationSiteList() != null){
                    // Flips the direction first, so getCacheBus and the list index both read the
                    // new direction.
                    isFirst = !isFirst;
                    SiteBean siteBean = allSiteBean.getBusStationSiteList().get(isFirst ? 0 : 1);
                    if (siteBean != null){
                        // On a cache hit, the stored network list is shown again without a new
                        // request or a map move.
                        ArrayList<BusBean> cacheBus = getCacheBus();
                        if (cacheBus != null){
                            allBusLineList = cacheBus;
                            showData(true);
                        }else{
                            initData(siteBean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Centres the map on the stop, puts one marker there, and shows the stop's own line list at
     * once. refreshNetData then replaces that list if the response has lines.
     */
    private void initData(SiteBean siteBean) {
        baiduMapUtils.animateMapStatus(ConvertUtils.toDouble(siteBean.getSiteLatitude()), ConvertUtils.toDouble(siteBean.getSiteLongitude()));
        // The marker icon is scaled to 38 by 42 dp, converted to pixels for the screen density.
        int width = SizeUtils.dp2px(38.0F), height = SizeUtils.dp2px(42.0F);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.scale(ImageUtils.getBitmap(R.drawable.map_icon_site_bigger), width, height));
        baiduMapUtils.addSingleMapMarkerAndFocus(siteBean.getSiteLatitude(), siteBean.getSiteLongitude(), descriptor, siteBean.getSiteName(), null);
        tvSiteName.setText(siteBean.getSiteName());
        allBusLineList = siteBean.getContainBusLines();
        showData(false);
        refreshNetData(siteBean);
    }

    private void refreshNetData(SiteBean siteBean) {
        Map<String, String> map = new HashMap<>();
        map.put("station_id",siteBean.getId());
        String url2 = ConfigureUtils.getUrl2(api_data,"get_bus_station_detail",map);
        // Captures the direction at request time. A response that arrives after the user has
        // switched direction is dropped rather than shown under the wrong stop.
        final boolean requestFirst = isFirst;
        DataRequestUtil.getInstance(mContext).request(url2, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                if (!ValidateHelper.isValidData(mContext, json, false)) {
                    return;
                }
                if (requestFirst != isFirst) {
                    return;
                }
                String ids = map.get("ids");
                ArrayList<BusBean> newList = WisdomUtils.convertBusStationContainBusLineResponse(WisdomUtils.getResponseResult(json), ids);
                // An empty or null result keeps the list from initData on screen. Only a non-empty
                // list is cached and shown.
                if (newList != null && newList.size() > 0) {
                    putCacheBus(newList);
                    allBusLineList = newList;
                    showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errroMessage) {
            }
        });
    }

    /**
     * Fills the adapter with at most two lines so the list can be measured at a two-row height.
     * After a delay, it computes the panel positions and then loads the full list.
     */
    private void showData(boolean isRealTime) {
        ArrayList<Object> haveList = new ArrayList<>();
        if (allBusLineList.size() > 2) {
            haveList.addAll(allBusLineList.subList(0, 2));
        }
        // A network refresh clears the old rows first. The first display only appends.
        if(isRealTime){
            mapItemAdapter.clearData();
        }
        if (allBusLineList.size() > 2) {
            mapItemAdapter.appendData(haveList);
        } else {
            mapItemAdapter.appendData(allBusLineList);
        }
        Handler handler = Util.getHandler(mContext);
        // The 500 ms delay gives the panel and the list time to lay out, so getHeight and
        // getMeasuredHeight return real sizes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int per = SizeUtils.dp2px(83) ;//一行线路高度
                // Minimum position leaves one row height, 83 dp, visible above the bottom. For
                // example, with a 1600 px panel and 83 dp at 249 px, menuMinY is 1351.
                menuMinY = ll_bus_station_detail.getHeight() - per;
                if (mapItemAdapter != null && mapItemAdapter.getItemCount() > 0) {
                    int h = sml_bus_line_real_time_detail.getMeasuredHeight();
                    // Default shows the measured rows plus one row height. Continuing the example,
                    // two rows of 498 px give menuDefaultHeight 747 and menuDefaultY 853. With an
                    // empty adapter, menuDefaultY keeps its previous value.
                    menuDefaultHeight = h + per;
                    menuDefaultY = ll_bus_station_detail.getHeight() - menuDefaultHeight;
                }
                lastTranslateY = menuDefaultY;
                ll_bus_station_detail.setTranslationY(menuDefaultY);
                // Swaps the two-row preview for every line now that the positions are fixed.
                mapItemAdapter.clearData();
                mapItemAdapter.appendData(allBusLineList);
                showLocationMenu();
            }
        }, 500);
    }

    private void initScrollListener() {
        ll_bus_station_detail = findViewById(R.id.ll_bus_line_detail_content);
        // Drags the panel with the finger and snaps it to full, default or minimum when the finger
        // lifts. Returning true consumes every touch on the panel.
        ll_bus_station_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        float ty = event.getRawY();
                        // The first move of a drag reads its start point from the panel's
                        // getDownY.
                        if (downY == 0) {
                            downY = ll_bus_station_detail.getDownY();
                        }
                        float deltaY = ty - downY;
                        // Shifts the panel by the distance moved since the previous event, so it
                        // follows the finger.
                        tY = ll_bus_station_detail.getTranslationY() + deltaY;
                        ll_bus_station_detail.setTranslationY(tY);
                        LogUtil.d("移动ty:" + tY);
                        LogUtil.d("ll_bus_station_detail.getTop:" + ll_bus_station_detail.getTop());
                        downY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.d("ty:" + tY);
                        float down = ll_bus_station_detail.getDownY();
                        // Negative means the finger ended above where it went down, so the drag
                        // was upward. A lift with no move leaves downY at 0, which also counts as
                        // upward.
                        float delat = downY - down;
                        if (delat < 0)//往上
                        {
                            // Dragging up from default opens the full list. Dragging up from full
                            // or from minimum returns to default.
                            if (lastTranslateY == menuDefaultY) {
                                showAllList();
                                ll_bus_station_detail.setCanScrollTop(false);
                            } else {
                                collapseDefaultList();
                                ll_bus_station_detail.setCanScrollTop(true);
                            }
                        } else {
                            // Dragging down from default shrinks to minimum. Dragging down from
                            // any other position returns to default.
                            if (lastTranslateY == menuDefaultY) {
                                collapseMINAllList();
                                ll_bus_station_detail.setCanScrollTop(true);
                            } else {
                                collapseDefaultList();
                                ll_bus_station_detail.setCanScrollTop(true);
                            }
                        }
                        // Resets the drag so the next gesture reads a fresh start point.
                        downY = 0;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        style1_iv_up = findViewById(R.id.style1_iv_up);
        style1_iv_up.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // type is 0 at both full and minimum, so the arrow returns either one to default
                // and does nothing at default.
                if (type == 0) {//全部展开
                    collapseDefaultList();
                }
            }
        });
    }

    //是首页全部展开的效果
    private void showAllList() {
        // Full position is translation 0, the panel's laid-out top. The action bar and the
        // location menu are hidden to give the list the screen.
        type = 0;
        ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_pack_up);
        style1_iv_up.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.GONE);
        LogUtil.d("首页全部展开效果");
        lastTranslateY = 0;
        ll_bus_station_detail.setTranslationY(0);
        dismissLocationMenu();
    }

    //默认显示效果
    private void collapseDefaultList() {
        // Marks the default state, so the arrow ignores clicks until the panel leaves this
        // position.
        type = 1;
        ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_gesture_default);
        style1_iv_up.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        LogUtil.d("默认首页效果");
        lastTranslateY = menuDefaultY;
        ll_bus_station_detail.setTranslationY(menuDefaultY);
        showLocationMenu();
    }

    //收缩到最小效果
    private void collapseMINAllList() {
        // Shares type 0 with the full list, so an arrow click from here also goes back to default.
        type = 0;
        ThemeUtil.setImageResource(style1_iv_up, R.drawable.map_icon_up);
        style1_iv_up.setVisibility(View.VISIBLE);
        actionBar.setVisibility(View.VISIBLE);
        LogUtil.d("收缩到最小效果");
        lastTranslateY = menuMinY;
        ll_bus_station_detail.setTranslationY(menuMinY);
        showLocationMenu();
    }

    /**
     * Creates the popup once and reuses it afterwards. It is placed using menuDefaultHeight, so it
     * depends on showData having measured the panel.
     */
    private void showLocationMenu() {
        if (locationMenuPop == null) {
            locationMenuPop = new LocationMenuPop();
        }
        locationMenuPop.showLocationMenu(mContext, screenRoot, menuDefaultHeight, new LocationMenuPop.OnMenuClick() {
            @Override
            public void onMenuLocation() {
                baiduMapUtils.getLocation();
            }

            @Override
            public void onMenuList() {
                // The list menu item opens the panel to its full position.
                showAllList();
            }

            @Override
            public void onMenuShowMap() {

            }
        });
    }

    private void dismissLocationMenu() {
        if (locationMenuPop != null) {
            locationMenuPop.dismissLocationMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to the map helper created in onCreate, and the null
        // check skips it if no helper exists.
        if (baiduMapUtils != null) {
            baiduMapUtils.onResume();
        }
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
    }
}
