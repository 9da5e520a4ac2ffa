/*
 * Shows a bus detail screen over a Baidu map, for either one bus line or one bus station,
 * depending on whether the serialized "siteBean" extra is a BusBean. For a line, a Baidu bus-line
 * search supplies the stations, the route is drawn as an overlay, and a new BusBean built from the
 * result is passed to showBusLineInfo. There a horizontal list asks the server for real-time bus
 * distances in direction 1 or 2. For a station, a marker is placed and each list load first
 * fetches the user's followed lines, then the station detail that is requested with those ids. The
 * map's lifecycle is forwarded from onResume, onPause and onDestroy.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.zenbefen.android.factory.adapter.BusSiteDetailAdapter;
import com.zenbefen.android.factory.adapter.MapItemAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.AutoItemLayout;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomMap1Go2Util;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModWisdomMapBusDetailActivity extends ModWisdomMapBaseStyle1Activity {
    /**
     * Bound to mapView in initViews; the lifecycle methods null-check it because it is only set
     * there.
     */
    private BaiduMapUtils baiduMapUtils;
    private MapView mapView;//地图布局
    private LinearLayout busLineDetailLayout;//公交线路详情布局
    /**
     * Assigned only on the station path of initViews; getBusStationDetail and the go-here button
     * both read this field rather than a parameter.
     */
    private SiteBean siteBean;//选择站点
    private LinearLayout busStationDetailLayout;//公交站点详情布局
    /**
     * Set to true by loadBusLineDetail when the start and end stations are missing or out of
     * order; supportNegativeIndex checks it.
     */
    private boolean isFlag = false;//是否有相反的数据
    /**
     * Set to true once loadBusLineDetail has drawn the route overlay; supportNegativeIndex skips
     * drawing while it is true.
     */
    private boolean isDraw = false;
    /**
     * Looked up in showBusLineInfo before the real-time list starts, so getBusLineList can write
     * the nearest station name into them when a response arrives.
     */
    private TextView item_tv_bus_site_name;
    private TextView item_tv_bus_site_name_reverse;
    private SmartRecyclerViewLayout contains_bus_line_list;//已关注的公交列表
    private BusSiteDetailAdapter busSiteDetailAdapter;
    /**
     * Comma-joined "line_distance_id" values built by getUserFollowedList and sent as "ids" by
     * getBusStationDetail, e.g. ids 12 and 34 give "12,34".
     */
    private String hasFollowedIdList;
    /**
     * Holds one rounded text chip per line name in the station result; it is refilled on each
     * getBusStationDetail success.
     */
    private AutoItemLayout al_bus_line_brief_landscape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view it touches is found with
        // findViewById.
        setContentView(R.layout.activity_mod_wisdom_map_bus_detail);
        // Runs before initBusPage, which only hides the action bar and wires the back tap.
        initViews();
        initBusPage();
    }

    private void initViews() {
        mapView = findViewById(R.id.mod_map_baidu_map_view);
        // The map helper is created before the branch below, because both paths animate the map
        // through it.
        baiduMapUtils = BaiduMapUtils.getInstance(mapView);
        busLineDetailLayout = findViewById(R.id.ll_bus_line_detail);
        busStationDetailLayout = findViewById(R.id.bus_station_detail_layout);

        // bundle comes from the base activity; anything that is not a BusBean is cast to SiteBean
        // in the else branch.
        Serializable s = bundle.getSerializable("siteBean");
        if (s instanceof BusBean) {
            BusBean busBean = (BusBean) s;
            baiduMapUtils.animateMapStatus(ConvertUtils.toDouble(busBean.getBusLineStartPointLatitude()),
                    ConvertUtils.toDouble(busBean.getBusLineStartPointLongitude()));
            loadBusLineDetail(busBean);
        } else {
            siteBean = (SiteBean) s;
            baiduMapUtils.animateMapStatus(ConvertUtils.toDouble(siteBean.getSiteLatitude()),
                    ConvertUtils.toDouble(siteBean.getSiteLongitude()));
            showBusStationDetail(siteBean);
        }
    }

    /**
     * 展示公交信息
     *
     * @param busBean
     */
    private void showBusLineInfo(final BusBean busBean) {
        // The line layout and the station layout share one screen; exactly one of them is visible
        // at a time.
        Util.setVisibility(busLineDetailLayout, View.VISIBLE);
        Util.setVisibility(busStationDetailLayout, View.GONE);
        item_tv_bus_site_name = findViewById(R.id.item_tv_bus_site_name);
        item_tv_bus_site_name_reverse = findViewById(R.id.item_tv_bus_site_name_reverse);
        // Direction "1" fills the forward widgets; any other value, including "2" or null, fills
        // the widgets whose ids end in _reverse. Only one half is populated per call.
        if (TextUtils.equals(busBean.getLineDirect(), "1")) {
            TextView item_tv_bus_line = findViewById(R.id.item_tv_bus_line);
            String lineName = busBean.getBusLineName();
            String start = busBean.getStartPoint();
            String end = busBean.getEndPoint();
            // The map_bus_station_info format receives three arguments, in this order: line name,
            // start point, end point.
            item_tv_bus_line.setText(String.format(getString(R.string.map_bus_station_info), lineName, start, end));
            ((TextView) findViewById(R.id.item_tv_start_time)).setText(busBean.getStartServiceTime());
            ((TextView) findViewById(R.id.item_tv_end_time)).setText(busBean.getEndServiceTime());
            item_tv_bus_line.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    WisdomMap1Go2Util.goBusLineSites(mContext, busBean);
                }
            });
            // The row that contains the title is made tappable too, and opens the same site list
            // for this bean.
            if (item_tv_bus_line.getParent() instanceof View){
                ((View) item_tv_bus_line.getParent()).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        WisdomMap1Go2Util.goBusLineSites(mContext, busBean);
                    }
                });
            }
            final SmartRecyclerViewLayout moreBusRealTimeList = findViewById(R.id.item_sml_bus_distance2_site_detail_list);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            moreBusRealTimeList.setWrapContentLayoutParam();
            moreBusRealTimeList.setLayoutManager(layoutManager);
            // Each direction gets its own adapter, which is what getBusLineList clears and fills
            // for that direction.
            final MapItemAdapter realTimeAdapter = new MapItemAdapter(mContext, sign, api_data, R.layout.item_bus_distance2_site_detail);
            moreBusRealTimeList.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {

                @Override
                public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
                    // The request is rebuilt on every load, so each refresh sends the current
                    // WisdomMapApi.currentPosition, not the one at screen creation.
                    Map<String, String> requestMap = new HashMap<>();
                    requestMap.put("line_no", busBean.getBusLineNo());
                    // Hard-coded "1" ties this list to the forward widgets; getBusLineList reads
                    // this key back to choose which views to update.
                    requestMap.put("line_direct", "1");
                    requestMap.put("lon", WisdomMapApi.currentPosition.longitude + "");
                    requestMap.put("lat", WisdomMapApi.currentPosition.latitude + "");
                    getBusLineList(requestMap, moreBusRealTimeList, realTimeAdapter, busBean);
                }
            });
            moreBusRealTimeList.setAdapter(realTimeAdapter);
            // Refresh starts only after the layout manager, the listener and the adapter are
            // attached.
            moreBusRealTimeList.startRefresh();
        } else {
            TextView item_tv_bus_line_reverse = findViewById(R.id.item_tv_bus_line_reverse);
            String lineName = busBean.getBusLineName();
            String start = busBean.getStartPoint();
            String end = busBean.getEndPoint();
            item_tv_bus_line_reverse.setText(String.format(getString(R.string.map_bus_station_info), lineName, start, end));
            ((TextView) findViewById(R.id.item_tv_start_time_reverse)).setText(busBean.getStartServiceTime());
            ((TextView) findViewById(R.id.item_tv_end_time_reverse)).setText(busBean.getEndServiceTime());
            item_tv_bus_line_reverse.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    WisdomMap1Go2Util.goBusLineSites(mContext, busBean);
                }
            });
            if (item_tv_bus_line_reverse.getParent() instanceof View){
                ((View) item_tv_bus_line_reverse.getParent()).setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        WisdomMap1Go2Util.goBusLineSites(mContext, busBean);
                    }
                });
            }
            final SmartRecyclerViewLayout moreBusRealTimeListReverse = findViewById(R.id.item_sml_bus_distance2_site_detail_list_reverse);
            moreBusRealTimeListReverse.setWrapContentLayoutParam();
            moreBusRealTimeListReverse.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            final MapItemAdapter realTimeRevertAdapter = new MapItemAdapter(mContext, sign, api_data, R.layout.item_bus_distance2_site_detail);
            moreBusRealTimeListReverse.setAdapter(realTimeRevertAdapter);
            moreBusRealTimeListReverse.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
                @Override
                public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
                    Map<String, String> requestMap = new HashMap<>();
                    requestMap.put("line_no", busBean.getBusLineNo());
                    // "2" marks the reverse list; getBusLineList sends any value other than "1" to
                    // the _reverse views.
                    requestMap.put("line_direct", "2");
                    requestMap.put("lon", WisdomMapApi.currentPosition.longitude + "");
                    requestMap.put("lat", WisdomMapApi.currentPosition.latitude + "");
                    getBusLineList(requestMap, moreBusRealTimeListReverse, realTimeRevertAdapter, busBean);
                }
            });
            moreBusRealTimeListReverse.setAdapter(realTimeRevertAdapter);
            moreBusRealTimeListReverse.startRefresh();
        }
    }

    /**
     * 加载公交线路详情信息
     *
     * @param oriBean
     */
    private void loadBusLineDetail(final BusBean oriBean) {
        // A missing bean gives a toast and closes the screen, because nothing on the line path can
        // be shown without it.
        if (oriBean == null) {
            showToast("数据有误");
            finish();
            return;
        }
        // The nearest-site name is passed first and the line's start point second to
        // ConvertUtils.outFirstNotEmpty, so the order of the two arguments matters.
        String start = ConvertUtils.outFirstNotEmpty(oriBean.getCurrentNearestSiteName(), oriBean.getStartPoint());
        final String end = oriBean.getEndPoint();
        final String oriLineDirect = oriBean.getLineDirect();
        // The search is asynchronous and is limited to WisdomMapApi.busLineBelongCity; all drawing
        // and filling happens in the callback.
        baiduMapUtils.getBusLine(oriBean.getBusLineName(), WisdomMapApi.busLineBelongCity, false, new OnGetBusLineSearchResultListener() {
            @Override
            public void onGetBusLineResult(BusLineResult busLineResult) {
                // A null result or an empty station list leaves the screen as it is, with no line
                // info shown.
                if (busLineResult != null) {
                    List<BusLineResult.BusStation> stations = busLineResult.getStations();
                    if (stations != null && busLineResult.getStations().size() > 0) {
                        LogUtil.d("hoge", "公交线路结果：" + busLineResult.getStations().get(0).getTitle());
                        LogUtil.d("hoge", "公交线路结果：" + busLineResult.getLineDirection());
                        // Both names are matched against the search result's station list; the
                        // check below treats -1 as a name that was not found.
                        int startIndex = MapStyle1Util.getStationIndex(stations, start);
                        int endIndex = MapStyle1Util.getStationIndex(stations, end);
                        BusBean busLineInfo = new BusBean();
                        // Example: stations A, B, C, D with start "C" (index 2) and end "B" (index
                        // 1); 2 >= 1, so the new bean gets the other direction, e.g. "1" becomes
                        // "2". If either name is missing (-1), the same branch is taken.
                        if (endIndex == -1 || startIndex == -1 || startIndex >= endIndex) {
                            //如果相反绘制的行程点的索引号大于原来的索引号，则需要去绘制相反的线路
                            if (TextUtils.equals(oriLineDirect, "1")) {
                                busLineInfo.setLineDirect("2");
                            } else {
                                busLineInfo.setLineDirect("1");
                            }
                            supportNegativeIndex(busLineResult, oriLineDirect, busLineInfo);
                            isFlag = true;
                        } else {
                            // When start comes before end, the direction is kept and the route is
                            // drawn at once with the line texture, then the map zooms to fit it.
                            busLineInfo.setLineDirect(oriLineDirect);
                            BusLineOverlay overlay = new BusLineOverlay(mContext, mapView.getMap(), R.drawable.map_icon_line_texture, 0, 0, 0);
                            overlay.setData(busLineResult);
                            overlay.addToMap();
                            overlay.zoomToSpan();
                            isDraw = true;
                        }
                        busLineInfo.setBusLineNo(oriBean.getBusLineNo());
                        busLineInfo.setBusLineName(oriBean.getBusLineName());
                        busLineInfo.setSiteName(oriBean.getSiteName());
                        // Service times come from the search result through
                        // MapStyle1Util.getServiceTime, not from the original bean.
                        busLineInfo.setStartServiceTime(MapStyle1Util.getServiceTime(busLineResult.getStartTime()));
                        busLineInfo.setEndServiceTime(MapStyle1Util.getServiceTime(busLineResult.getEndTime()));
                        // The first and last stations of the search result become the new start
                        // and end, replacing the names from the original bean. Coordinates are
                        // copied only when the start station has a location.
                        BusLineResult.BusStation busStartStation = stations.get(0);
                        BusLineResult.BusStation busEndtStation = stations.get(stations.size() - 1);
                        if (busStartStation != null) {
                            busLineInfo.setStartPoint(busStartStation.getTitle());
                            LatLng latLng = busStartStation.getLocation();
                            if (latLng != null) {
                                busLineInfo.setBusLineStartPointLatitude(String.valueOf(latLng.latitude));
                                busLineInfo.setBusLineStartPointLongitude(String.valueOf(latLng.longitude));
                            }
                        }
                        if (busEndtStation != null) {
                            busLineInfo.setEndPoint(busEndtStation.getTitle());
                        }
                        // The freshly built bean is shown, not oriBean, so the direction chosen
                        // above decides which half of the layout is filled.
                        showBusLineInfo(busLineInfo);
                    }
                }
            }
        });
    }

    /**
     * 查询如果相反绘制的行程点的索引号大于原来的索引号，去绘制相反的线路
     *
     * @param busLineResult
     * @param oriLineDirect
     * @param busLineInfo
     */
    private void supportNegativeIndex(BusLineResult busLineResult, String oriLineDirect, BusBean busLineInfo) {
        // Acts only while isFlag is true: it then puts the original direction back on busLineInfo,
        // replacing the swapped one the caller set, and draws the route unless isDraw shows it is
        // already on the map.
        if (isFlag) {
            busLineInfo.setLineDirect(oriLineDirect);
            if (!isDraw) {
                BusLineOverlay overlay = new BusLineOverlay(mContext, mapView.getMap(), R.drawable.map_icon_line_texture, 0, 0, 0);
                overlay.setData(busLineResult);
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    }

    /**
     * 显示公交站点详情
     *
     * @param busStationBean
     */
    private void showBusStationDetail(final SiteBean busStationBean) {
        // The station layout replaces the line layout; the station marker is added and focused
        // with the station's name as its title.
        Util.setVisibility(busLineDetailLayout, View.GONE);
        Util.setVisibility(busStationDetailLayout, View.VISIBLE);
        BitmapDescriptor targetBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_bus_station);
        baiduMapUtils.addSingleMapMarkerAndFocus(busStationBean.getSiteLatitude(), busStationBean.getSiteLongitude(),
                targetBitmapDescriptor, busStationBean.getSiteName(), null);
        TextView tvBusSiteName = findViewById(R.id.layout_bus_page_tv_bus_site_name);
        tvBusSiteName.setText(busStationBean.getSiteName());
        // Holds the line-name chips that getBusStationDetail builds, next to the vertical list of
        // lines.
        al_bus_line_brief_landscape = findViewById(R.id.al_bus_line_brief);
        contains_bus_line_list = findViewById(R.id.layout_bus_page_srl_bus_station_contains_bus_line_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        contains_bus_line_list.setLayoutManager(layoutManager);
        busSiteDetailAdapter = new BusSiteDetailAdapter(mContext, sign, api_data);
        contains_bus_line_list.setAdapter(busSiteDetailAdapter);
        contains_bus_line_list.setWrapContentLayoutParam();
        // The list wraps its content but is capped at 300dp, so a station with many lines scrolls
        // inside the panel.
        contains_bus_line_list.setMaxHeight(SizeUtils.dp2px(300));
        // Each load goes through getUserFollowedList, which calls getBusStationDetail only after
        // the followed ids are known.
        contains_bus_line_list.setSmartRecycleDataLoadListener(new SmartRecyclerDataLoadListener() {
            @Override
            public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
                getUserFollowedList(true);
            }
        });
        contains_bus_line_list.startRefresh();
        // Opens the navigation module with the field siteBean under "targetSiteBean"; on this path
        // initViews has already set it to the same bean shown here.
        Util.setClickListener(findViewById(R.id.layout_bus_page_mod_map_rl_go_here), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("targetSiteBean", siteBean);
                Go2Util.startDetailActivity(mContext, sign, "ModWisdomMapNavigationStyle1",
                        null, bundle);
            }
        });
    }

    /**
     * 获取已关注公交线路列表
     *
     * @param isRefreshNearBus
     */
    private void getUserFollowedList(final boolean isRefreshNearBus) {
        Map<String, String> requestMap = new HashMap<>();
        // The followed list is keyed by Variable.SETTING_USER_ID.
        requestMap.put("member_id", Variable.SETTING_USER_ID);
        String url2 = ConfigureUtils.getUrl2(api_data, "get_user_followed_bus_list", requestMap);
        DataRequestUtil.getInstance(mContext).request(url2, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response ends here, so the station detail request is not made for
                    // this load.
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    String data = WisdomUtils.getResponseDate(response);
                    JSONArray jsonArray = new JSONArray(data);
                    // Reset before the loop so that a repeated refresh does not append to ids from
                    // an earlier load.
                    hasFollowedIdList = "";
                    // Example: two entries with ids 12 and 34 build "12,34,", which the trim below
                    // turns into "12,34"; an empty array leaves "".
                    for (int i = 0, jsonArrayLength = jsonArray.length(); i < jsonArrayLength; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.optString("line_distance_id");
                        hasFollowedIdList = hasFollowedIdList + id + ",";
                    }
                    // drop the trailing separator
                    if (hasFollowedIdList.endsWith(",")) {
                        hasFollowedIdList = hasFollowedIdList.substring(0, hasFollowedIdList.length() - 1);
                    }
                    // Chained here so that the station request always carries the ids just parsed.
                    getBusStationDetail(contains_bus_line_list, busSiteDetailAdapter, al_bus_line_brief_landscape);
                } catch (Exception e) {
                    // A parse failure shows the raw response text as a toast, and the station
                    // detail is not loaded.
                    ToastUtil.showToast(mContext, response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ToastUtil.showToast(mContext, error);
            }
        });
    }

    /**
     * 获取公交线路实时信息列表
     *
     * @param requestMap
     * @param realTimeDataList
     */
    private void getBusLineList(final Map<String, String> requestMap, final SmartRecyclerViewLayout realTimeDataList, final BaseSimpleSmartRecyclerAdapter mapItemAdapter, final BusBean busBean) {
        // The URL is built from api_data under the key "get_bus_line_detail", with the caller's
        // line number, direction and position.
        String url2 = ConfigureUtils.getUrl2(api_data, "get_bus_line_detail", requestMap);
        DataRequestUtil.getInstance(mContext).request(url2, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Returning on invalid data skips clearData, so rows from an earlier load stay
                    // and the finally block shows them.
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    // The adapter is cleared before parsing, so a parse error later in this block
                    // leaves it empty and the finally block shows the empty state.
                    mapItemAdapter.clearData();
                    String data = WisdomUtils.getResponseResult(response);
                    JSONObject jsonObject = new JSONObject(data);
                    ArrayList<BusBean.BusLineRealTimeDetails> busLineRealTimeDetailsArrayList = new ArrayList<BusBean.BusLineRealTimeDetails>();
                    String bus = JsonUtil.parseJsonBykey(jsonObject, "bus");
                    String stationName = JsonUtil.parseJsonBykey(jsonObject, "station_name");
                    JSONArray jsonArray = new JSONArray(bus);
                    // No station name or no buses hides that direction's "more info" block and
                    // shows its no-info text. The return still runs the finally block, which shows
                    // the empty state for the cleared list.
                    if (Util.isEmpty(stationName) || jsonArray.length() == 0) {
                        if (TextUtils.equals("1", requestMap.get("line_direct"))) {
                            Util.setVisibility(findViewById(R.id.ll_more_bus_info), View.GONE);
                            Util.setVisibility(findViewById(R.id.tv_no_bus_line_info), View.VISIBLE);
                        } else {
                            Util.setVisibility(findViewById(R.id.ll_more_bus_info_reverse), View.GONE);
                            Util.setVisibility(findViewById(R.id.tv_no_bus_line_info_reverse), View.VISIBLE);
                        }
                        return;
                    }
                    // The nearest station name goes to the text view of the direction that was
                    // requested.
                    if (TextUtils.equals("1", requestMap.get("line_direct"))) {
                        item_tv_bus_site_name.setText(stationName);
                    } else {
                        item_tv_bus_site_name_reverse.setText(stationName);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // station_num is the number of stops away; entries with a negative value
                        // are dropped.
                        int busDistance = JsonUtil.parseIntJsonBykey(object, "station_num");
                        if (busDistance >= 0) {
                            BusBean.BusLineRealTimeDetails busLineRealTimeDetails = new BusBean.BusLineRealTimeDetails();
                            busLineRealTimeDetails.setNearestBusArriveNearestSiteRemainCount(busDistance + "");
                            busLineRealTimeDetailsArrayList.add(busLineRealTimeDetails);
                        }
                    }
                    LogUtil.e("hoge", "排序前：" + busLineRealTimeDetailsArrayList);
                    // Sorts ascending by stops away, so the nearest bus comes first, e.g. 5, 2, 8
                    // becomes 2, 5, 8. If a conversion throws, the pair compares as equal.
                    Collections.sort(busLineRealTimeDetailsArrayList, new Comparator<BusBean.BusLineRealTimeDetails>() {
                        @Override
                        public int compare(BusBean.BusLineRealTimeDetails o1, BusBean.BusLineRealTimeDetails o2) {
                            try {
                                int o1r = ConvertUtils.toInt(o1.getNearestBusArriveNearestSiteRemainCount());
                                int o2r = ConvertUtils.toInt(o2.getNearestBusArriveNearestSiteRemainCount());
                                if (o1r > o2r) {
                                    return 1;
                                } else if (o1r == o2r) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            } catch (Exception e) {
                                LogUtil.e("hoge", "报错：" + e);
                                return 0;
                            }
                        }
                    });
                    LogUtil.e("hoge", "排序后：" + busLineRealTimeDetailsArrayList);
                    busBean.setBusLineRealTimeDetailsArrayList(busLineRealTimeDetailsArrayList);
                    // If every entry was dropped, one placeholder with setBusiness(false) is
                    // added, so the adapter still receives an item.
                    if (busLineRealTimeDetailsArrayList.isEmpty()) {
                        BusBean.BusLineRealTimeDetails busLineRealTimeDetails = new BusBean.BusLineRealTimeDetails();
                        busLineRealTimeDetails.setBusiness(false);
                        busLineRealTimeDetailsArrayList.add(busLineRealTimeDetails);
                    }
                    mapItemAdapter.appendData(busLineRealTimeDetailsArrayList);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("报错：" + e);
                } finally {
                    // Runs on every path, including the early returns, and picks data or empty by
                    // what the adapter now holds.
                    if (mapItemAdapter.getAdapterItemCount() > 0) {
                        realTimeDataList.showData(true);
                    } else {
                        realTimeDataList.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // On a network error, rows already loaded stay visible; the failure view appears
                // only when there are none.
                if (mapItemAdapter.getAdapterItemCount() > 0) {
                    realTimeDataList.showData(true);
                } else {
                    realTimeDataList.showFailure();
                }
            }
        });
    }

    /**
     * 公交站点详情
     *
     * @param smartRecyclerViewLayout
     * @param baseSimpleSmartRecyclerAdapter
     * @param autoItemLayout
     */
    private void getBusStationDetail(final SmartRecyclerViewLayout smartRecyclerViewLayout, final BaseSimpleSmartRecyclerAdapter baseSimpleSmartRecyclerAdapter, final AutoItemLayout autoItemLayout) {
        final Map<String, String> requestMap = new HashMap<>();
        // hasFollowedIdList must already be set by getUserFollowedList; this is only called from
        // its success handler.
        requestMap.put("ids", hasFollowedIdList);
        // Reads the field siteBean, which only the station path of initViews assigns.
        requestMap.put("station_id", siteBean.getId());
        String url2 = ConfigureUtils.getUrl2(api_data, "get_bus_station_detail", requestMap);
        DataRequestUtil.getInstance(mContext).request(url2, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mContext, response, false)) {
                        return;
                    }
                    if (baseSimpleSmartRecyclerAdapter == null) {
                        return;
                    }
                    baseSimpleSmartRecyclerAdapter.clearData();
                    String ids = requestMap.get("ids");
                    // The ids sent in the request are read back from requestMap and passed to the
                    // converter together with the result body.
                    ArrayList<BusBean> list = WisdomUtils.convertBusStationContainBusLineResponse(WisdomUtils.getResponseResult(response), ids);
                    baseSimpleSmartRecyclerAdapter.appendData(list);

                    // Chips are rebuilt from scratch: removeAllViews stops chips from a previous
                    // load piling up.
                    if (autoItemLayout != null) {
                        autoItemLayout.removeAllViews();
                        for (BusBean busBean : list) {
                            TextView textView = new TextView(mContext);
                            textView.setText(busBean.getBusLineName());
                            // 0xFF006FFF is an opaque ARGB colour; the background below uses the
                            // same RGB with alpha 0x14, about 8% opacity, so each chip is a faint
                            // tint of its text colour.
                            textView.setTextColor(0xFF006FFF);
                            textView.setPadding(SizeUtils.dp2px(2),SizeUtils.dp2px(2),SizeUtils.dp2px(2),SizeUtils.dp2px(2));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 10dp right and bottom margins space the chips when AutoItemLayout
                            // wraps them onto several rows.
                            layoutParams.setMargins(0,0,SizeUtils.dp2px(10),SizeUtils.dp2px(10));
                            textView.setLayoutParams(layoutParams);

                            GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
                            gradientDrawable.setCornerRadius(SizeUtils.dp2px(5));
                            gradientDrawable.setColor(0x14006FFF);
                            textView.setBackground(gradientDrawable);
                            autoItemLayout.addView(textView);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("hoge", "getDataList" + e.toString());
                } finally {
                    // Picks data or empty by the adapter's item count, including after the early
                    // return for invalid data.
                    if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                        smartRecyclerViewLayout.showData(true);
                    } else {
                        smartRecyclerViewLayout.showEmpty();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (baseSimpleSmartRecyclerAdapter.getAdapterItemCount() > 0) {
                    // With rows present the list background is cleared; with none, the rounded
                    // white background is set behind the failure view.
                    smartRecyclerViewLayout.setBackgroundColor(Color.TRANSPARENT);
                    smartRecyclerViewLayout.showData(true);
                } else {
                    smartRecyclerViewLayout.setBackgroundResource(R.drawable.map_white_round_corner_bg);
                    smartRecyclerViewLayout.showFailure();
                }
            }
        });
    }

    private void initBusPage() {
        // The action bar is hidden here and again in initActionBar; the top search bar acts as the
        // back control instead.
        actionBar.setVisibility(View.GONE);
        findViewById(R.id.layout_bus_page_ll_style1_bus_line_search_top).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Hidden after the base setup, so this screen never shows the shared action bar.
        actionBar.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (baiduMapUtils != null) {
            // The map view is paused and resumed with the activity; the null check covers calls
            // made before initViews has run.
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
            // Lets the map helper release the map when the activity is destroyed.
            baiduMapUtils.onDestroy();
        }
    }
}
