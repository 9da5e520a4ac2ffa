/*
 * Shows one bus line passed in as a BusBean: it searches the map SDK for the line, draws the route
 * with station labels, builds a vertical list of stations, and marks where a separate HTTP service
 * reports buses. The search callback files each result into one of two direction slots. Once both
 * slots are filled, the overlay is drawn and real-time data is requested; otherwise a 1.5 s timer
 * draws whatever slot exists. Every drawing method reads the route through getBusLineResult, so
 * changing direction only flips isForward and redraws. Real-time responses fill mRealBusList,
 * mStationList and mNeedDrawBusList, which the list and marker methods read afterwards.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公交线路-站点样式
 */
public class ModWisdomMapBusSitesActivity extends ModWisdomMapBaseStyle1Activity {

    private MapView mapView;
    private BaiduMapUtils baiduMapUtils;

    private TextView item_tv_bus_line, item_tv_bus_from, item_tv_bus_to, item_tv_start_time, item_tv_end_time;

    private LinearLayout allSitesLayout;
    private RelativeLayout busLineContentLayout;
    /**
     * Two direction slots filled by the line search. A slot is only written while it is null, so a
     * refresh keeps results from earlier searches and only resets the flags.
     */
    private BusLineResult mBusLineResult1, mBusLineResult2;
    /**
     * Route stations that match a real-time bus station, in route order; null until the first
     * successful real-time response.
     */
    private List<BusLineResult.BusStation> mNeedDrawBusList;
    /**
     * Station names from the real-time "bus" array; while null, showBusLineSites shows no bus
     * icons.
     */
    private List<String> mRealBusList;
    /**
     * Starts empty so the size comparison in showBusLineSites works before any real-time response.
     */
    private List<String> mStationList = new ArrayList<>();
    /**
     * Route station matching oriNearSite; set in showBusSitesOverlay and never reset to null, so a
     * later route without a match keeps the old one.
     */
    private BusLineResult.BusStation nearStation;
    private BusBean oriBusBean;
    private String oriNearSite;
    /**
     * Chooses slot 1 (true) or slot 2 (false) in getBusLineResult, falling back to the other slot
     * when the chosen one is empty.
     */
    private boolean isForward = true;
    /**
     * Set when a search result has been filed into slot 1 or slot 2; both being true means both
     * directions arrived.
     */
    private boolean isRoad1 = false, isRoad2 = false;
    /**
     * True once an overlay has been drawn, so the next draw clears the map first and the delayed
     * fallback does not draw again.
     */
    private boolean isShowBusSitesOverlay = false;
    private ImageView actionLocation, actionRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. Views and listeners are then wired
        // before initData, because the search callback writes to the text views.
        setContentView(R.layout.activity_mod_wisdom_map_bus_sites, false);
        mapView = findViewById(R.id.baidu_map_view);
        baiduMapUtils = BaiduMapUtils.getInstance(mapView);
        baiduMapUtils.getLocation();
        initViews();
        initListener();
        initData();
    }

    private void initViews() {
        item_tv_bus_line = findViewById(R.id.item_tv_bus_line);
        item_tv_bus_from = findViewById(R.id.item_tv_bus_from);
        item_tv_bus_to = findViewById(R.id.item_tv_bus_to);
        item_tv_start_time = findViewById(R.id.item_tv_start_time);
        item_tv_end_time = findViewById(R.id.item_tv_end_time);
        busLineContentLayout = findViewById(R.id.bus_line_content_layout);
        allSitesLayout = findViewById(R.id.bus_line_all_sites_layout);
        actionLocation = findViewById(R.id.iv_action_location);
        actionRefresh = findViewById(R.id.iv_action_refresh);

    }

    private void initData() {
        // bundle comes from the base class. If "busLine" is missing or is not a BusBean, nothing
        // is loaded and the screen stays empty.
        Serializable busLine = bundle.getSerializable("busLine");
        if (busLine instanceof BusBean) {
            oriBusBean = (BusBean) busLine;
            // Station name used for highlighting, taken from the nearest site name and the start
            // point through outFirstNotEmpty.
            oriNearSite = ConvertUtils.outFirstNotEmpty(oriBusBean.getCurrentNearestSiteName(), oriBusBean.getStartPoint());
            loadBusLineDetail();
        }
    }

    private void loadBusLineDetail() {
        if (oriBusBean == null) {
            showToast("数据有误");
            finish();
            return;
        }

        // Start and end are captured here, before the search, and the asynchronous callback
        // compares them against each result's stations.
        String start = ConvertUtils.outFirstNotEmpty(oriBusBean.getCurrentNearestSiteName(), oriBusBean.getStartPoint());
        String end = oriBusBean.getEndPoint();
        String lineDirect = oriBusBean.getLineDirect();
        // Shows the passed-in data at once; it is replaced after the route search returns.
        showBusLineInfo(oriBusBean);

        // The callback may run once per search result. Each run decides which direction slot the
        // result belongs to.
        baiduMapUtils.getBusLine(oriBusBean.getBusLineName(), WisdomMapApi.busLineBelongCity, false, new OnGetBusLineSearchResultListener() {
            @Override
            public void onGetBusLineResult(BusLineResult result) {
                if (result == null) return;
                List<BusLineResult.BusStation> stations = result.getStations();
                if (stations != null && result.getStations().size() > 0) {
                    LogUtil.d("hoge", "公交线路结果：" + result.getStations().get(0).getTitle());
                    // getStationIndex returns -1 when the name is not found on the route.
                    int stationIndex1 = MapStyle1Util.getStationIndex(stations, start);
                    int stationIndex2 = MapStyle1Util.getStationIndex(stations, end);
                    // The result is treated as the forward direction when both stations are found
                    // and start comes before end. Example: start at index 2 and end at index 10
                    // goes to slot 1. If slot 1 is already taken and slot 2 is not, the result
                    // also fills slot 2, so two forward-looking results still complete the pair.
                    if (stationIndex2 != -1 && stationIndex1 != -1 && stationIndex1 < stationIndex2) {
                        if (isRoad1 && !isRoad2) {
                            if (mBusLineResult2 == null)
                                mBusLineResult2 = result;
                            isRoad2 = true;
                        }
                        if (mBusLineResult1 == null)
                            mBusLineResult1 = result;
                        isRoad1 = true;
                    } else {
                        // Any other result goes to slot 2, unless slot 2 already arrived and slot
                        // 1 is empty, in which case it fills slot 1. Example: start at index 8 and
                        // end at index 1 after slot 1 is set fills slot 2.
                        if (isRoad2 && !isRoad1) {
                            if (mBusLineResult1 == null)
                                mBusLineResult1 = result;
                            isRoad1 = true;
                        } else {
                            if (mBusLineResult2 == null)
                                mBusLineResult2 = result;
                            isRoad2 = true;
                        }
                    }
                    // With both directions present, the overlay is drawn right away. Info, bus
                    // markers and the list are refreshed only after the real-time response,
                    // because they need mNeedDrawBusList.
                    if (isRoad1 && isRoad2) {
                        showBusSitesOverlay();
                        refreshRealTimeBusDataNet(new Runnable() {
                            @Override
                            public void run() {
                                final BusBean busLineInfo = getBusLineInfo();
                                busLineInfo.setLineDirect(oriBusBean.getLineDirect());
                                showBusLineInfo(busLineInfo);
                                showRealTimeBus();
                                showBusLineSites();
                            }
                        });
                    } else {
                        // With only one direction so far, the list and info come from that slot
                        // but keep the original lineDirect. The overlay is drawn immediately only
                        // when lineDirect is "3".
                        showBusLineSites();
                        BusBean busLineInfo = getBusLineInfo();
                        busLineInfo.setLineDirect(lineDirect);
                        showBusLineInfo(busLineInfo);
                        if ("3".equals(lineDirect)) {
                            showBusSitesOverlay();
                        }
                    }
                }
            }
        });
        // Fallback: if 1.5 s after starting the search both directions have not arrived and
        // nothing has been drawn, the map is cleared and whichever slot exists is drawn.
        mapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRoad1 && isRoad2) {

                } else {
                    if (!isShowBusSitesOverlay) {
                        mapView.getMap().clear();
                        showBusSitesOverlay();
                    }
                }
            }
        }, 1500);
    }

    private BusLineResult getBusLineResult() {
        // When both slots are filled and the end point is on slot 1's route, but slot 1's
        // direction text does not contain it, the slots are swapped. Because this check runs on
        // every call, the slot fields themselves change here.
        if (mBusLineResult1 != null && mBusLineResult2 != null) {
            int stationIndex = MapStyle1Util.getStationIndex(mBusLineResult1.getStations(), oriBusBean.getEndPoint());
            if (stationIndex != -1) {
                if (!mBusLineResult1.getLineDirection().contains(oriBusBean.getEndPoint())) {
                    //交换线路1，线路2
                    BusLineResult temp = mBusLineResult2;
                    mBusLineResult2 = mBusLineResult1;
                    mBusLineResult1 = temp;
                }
            }
        }
        BusLineResult busLineResult;
        if (isForward) {
            busLineResult = mBusLineResult1 != null ? mBusLineResult1 : mBusLineResult2;
        } else {
            busLineResult = mBusLineResult2 != null ? mBusLineResult2 : mBusLineResult1;
        }
        return busLineResult;
    }

    /**
     * Builds a fresh BusBean describing the selected route. Line number, name and site name are
     * copied from the original; times, endpoints and the start coordinates come from the search
     * result. Returns an empty BusBean when there is no route or station list.
     */
    private BusBean getBusLineInfo() {
        BusLineResult busLineResult = getBusLineResult();
        if (busLineResult == null)
            return new BusBean();
        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        if (stations == null)
            return new BusBean();

        BusBean busBean = new BusBean();
        busBean.setBusLineNo(oriBusBean.getBusLineNo());
        busBean.setBusLineName(oriBusBean.getBusLineName());
        busBean.setSiteName(oriBusBean.getSiteName());
        busBean.setStartServiceTime(MapStyle1Util.getServiceTime(busLineResult.getStartTime()));
        busBean.setEndServiceTime(MapStyle1Util.getServiceTime(busLineResult.getEndTime()));
        // The first and last stations of the selected direction become the displayed start and end
        // points.
        BusLineResult.BusStation startSite = stations.get(0);
        BusLineResult.BusStation endSite = stations.get(stations.size() - 1);
        if (startSite != null) {
            busBean.setStartPoint(startSite.getTitle());
            LatLng latLng = startSite.getLocation();
            if (latLng != null) {
                busBean.setBusLineStartPointLatitude(String.valueOf(latLng.latitude));
                busBean.setBusLineStartPointLongitude(String.valueOf(latLng.longitude));
            }
        }
        if (endSite != null)
            busBean.setEndPoint(endSite.getTitle());
        return busBean;
    }

    /**
     * Draws the selected route with the SDK's BusLineOverlay, then adds a text label per station
     * and a larger growing marker on the nearest station. Finally it centres the map and marks the
     * overlay as drawn.
     */
    private void showBusSitesOverlay() {
        if (isShowBusSitesOverlay)
            mapView.getMap().clear();
        BusLineResult busLineResult = getBusLineResult();
        if (busLineResult == null)
            return;
        BusLineOverlay busLineOverlay = new BusLineOverlay(mContext, mapView.getMap(), R.drawable.map_icon_line_texture, R.drawable.map_icon_bus_point, 0, 0);
        busLineOverlay.setData(busLineResult);
        busLineOverlay.addToMap();
        for (int i = 0; i < busLineResult.getStations().size(); i++) {
            BusLineResult.BusStation busStation = busLineResult.getStations().get(i);
            String title = busStation.getTitle();
            // When several stations match oriNearSite, the last one in route order wins.
            if (MapStyle1Util.isSameStation(title, oriNearSite))
                nearStation = busStation;
            TextOptions textOptions = new TextOptions()
                    .fontSize(24)
                    .fontColor(ColorUtil.getColor("#333333"))
                    .text("　" + title)
                    .position(busStation.getLocation())
                    .zIndex(10)
                    .align(1, 32);
            mapView.getMap().addOverlay(textOptions);
        }
        if (nearStation != null) {
            // The nearest-station icon is scaled to 38x42 dp. Its zIndex of 1 keeps it below the
            // real-time bus markers, which use 2.
            int w = SizeUtils.dp2px(38);
            int h = SizeUtils.dp2px(42);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.scale(ImageUtils.getBitmap(R.drawable.map_icon_site_bigger), w, h));
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(nearStation.getLocation())
                    .icon(bitmapDescriptor)
                    .period(1)
                    .zIndex(1)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            mapView.getMap().addOverlay(markerOptions);
        }

        animateMapStatus();
        isShowBusSitesOverlay = true;
    }

    /**
     * Centres on the nearest station if one was found. Otherwise it uses the original bean's line
     * start coordinates, falling back to its site coordinates. The map moves only when both values
     * are positive, so unparsed or empty coordinates leave the view unchanged.
     */
    private void animateMapStatus() {
        double lat, lng;
        if (nearStation != null) {
            LatLng nearLatLng = nearStation.getLocation();
            lat = nearLatLng.latitude;
            lng = nearLatLng.longitude;
        } else {
            String siteLat = oriBusBean.getSiteLatitude();
            String siteLng = oriBusBean.getSiteLongitude();
            String lineLat = oriBusBean.getBusLineStartPointLatitude();
            String lineLng = oriBusBean.getBusLineStartPointLongitude();
            String latStr = ConvertUtils.outFirstNotEmpty(lineLat, siteLat);
            String lngStr = ConvertUtils.outFirstNotEmpty(lineLng, siteLng);
            lat = ConvertUtils.toDouble(latStr);
            lng = ConvertUtils.toDouble(lngStr);
        }
        if (lat > 0 && lng > 0) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
            mapView.getMap().animateMapStatus(mapStatusUpdate);
        }
    }

    private void showBusLineInfo(BusBean busLineInfo) {
        item_tv_bus_line.setText(busLineInfo.getBusLineName());
        item_tv_bus_from.setText(busLineInfo.getStartPoint());
        item_tv_bus_to.setText(busLineInfo.getEndPoint());
        item_tv_start_time.setText(busLineInfo.getStartServiceTime());
        item_tv_end_time.setText(busLineInfo.getEndServiceTime());
    }

    /**
     * Rebuilds the station list from scratch with one inflated row per station of the selected
     * direction. Each row shows exactly one of three icons: plain site, current station or
     * arriving bus.
     */
    private void showBusLineSites() {
        BusLineResult busLineResult = getBusLineResult();
        if (busLineResult == null)
            return;
        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        if (stations == null)
            return;
        if (stations != null && stations.size() > 0) {
            allSitesLayout.removeAllViews();
            allSitesLayout.setClipChildren(false);
            // The real-time station list can be matched by position only when it has as many
            // entries as the route. Example: 20 names against 20 stations means row i is also
            // compared with mStationList[i]; 19 names means matching is by route title only.
            boolean isSameStationList = mStationList.size() == busLineResult.getStations().size();
            for (int i = 0; i < stations.size(); i++) {
                BusLineResult.BusStation busStation = stations.get(i);
                ViewGroup contentView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.map_bus_site_name, null);
                contentView.setClipChildren(false);
                TextView stationName = contentView.findViewById(R.id.station_name);
                stationName.setText(busStation.getTitle());
                ImageView iconSite = contentView.findViewById(R.id.icon_site);
                ImageView iconCurrent = contentView.findViewById(R.id.icon_current);
                View iconRealBus = contentView.findViewById(R.id.icon_real_bus);
                // The first and last rows hide the site icon with INVISIBLE (value 4), which keeps
                // its space, and show no other icon.
                if (i == 0 || i == stations.size() - 1) {
                    Util.setVisibility(iconSite, 4);
                    Util.setVisibility(iconCurrent, View.GONE);
                    Util.setVisibility(iconRealBus, View.GONE);
                } else {
                    if (MapStyle1Util.isSameStation(busStation.getTitle(), oriNearSite)) {
                        Util.setVisibility(iconCurrent, View.VISIBLE);
                        Util.setVisibility(iconSite, View.GONE);
                        Util.setVisibility(iconRealBus, View.GONE);
                    } else {
                        Util.setVisibility(iconSite, View.VISIBLE);
                        Util.setVisibility(iconCurrent, View.GONE);
                        Util.setVisibility(iconRealBus, View.GONE);
                    }
                }
                // A real-time match overrides the icon chosen above; the break stops at the first
                // matching bus name.
                if (mRealBusList != null) {
                    final String site = isSameStationList ? mStationList.get(i) : "";
                    for (final String need : mRealBusList) {
                        if (MapStyle1Util.isSameStation(busStation.getTitle(), need)
                                || (isSameStationList && MapStyle1Util.isSameStation(site, need))) {
                            Util.setVisibility(iconCurrent, View.GONE);
                            Util.setVisibility(iconSite, View.GONE);
                            Util.setVisibility(iconRealBus, View.VISIBLE);
                            break;
                        }
                    }
                }
                // Rows get 10 dp above and below, except the first (bottom only) and last (top
                // only), so the list has no outer gap.
                int margin = SizeUtils.dp2px(10);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, margin);
                } else if (i == stations.size() - 1) {
                    layoutParams.setMargins(0, margin, 0, 0);
                } else {
                    layoutParams.setMargins(0, margin, 0, margin);
                }
                allSitesLayout.addView(contentView, layoutParams);
            }
            Util.setVisibility(busLineContentLayout, View.VISIBLE);
        } else {
            Util.setVisibility(busLineContentLayout, View.GONE);
        }

    }

    /**
     * Parses the real-time response into the bus-station names and the server's station list. It
     * then keeps the route stations matched by either the route title or, when list lengths agree,
     * the server name at the same index. Example: bus names [A, C] on route [A, B, C] give [A, C].
     * Any exception is printed, leaving whatever lists were already assigned.
     */
    private void parseNeedDrawBusList(String data) {
        try {
            String response = WisdomUtils.getResponseResult(data);
            JSONObject jsonObject = new JSONObject(response);
            LogUtil.d("Jun", jsonObject.optString("bus"));

            // The lists are replaced rather than appended to, so each response fully overrides the
            // previous one.
            mRealBusList = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("bus");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject1 = array.optJSONObject(i);
                String name = jsonObject1.optString("STATION_NAME");
                mRealBusList.add(name);
            }

            mStationList = new ArrayList<>();
            JSONArray stationArray = jsonObject.optJSONArray("station_list");
            for (int i = 0; i < stationArray.length(); i++) {
                JSONObject jsonObject1 = stationArray.optJSONObject(i);
                String st_name = jsonObject1.optString("STATION_NAME");
                mStationList.add(st_name);

            }

            //取两个集合的交集
            mNeedDrawBusList = new ArrayList<>();
            BusLineResult busLineResult = getBusLineResult();
            if (busLineResult == null)
                return;
            boolean isSameStationList = mStationList.size() == busLineResult.getStations().size();
            for (int i = 0; i < busLineResult.getStations().size(); i++) {
                BusLineResult.BusStation busStation = busLineResult.getStations().get(i);
                final String title = busStation.getTitle();
                final String stationName = isSameStationList ? mStationList.get(i) : "";
                for (final String real : mRealBusList) {
                    if (MapStyle1Util.isSameStation(title, real) ||
                            (isSameStationList && MapStyle1Util.isSameStation(stationName, real))) {
                        mNeedDrawBusList.add(busStation);
                        // The break adds each route station at most once, even when several buses
                        // report the same station.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds a growing marker for each matched station. The icon is scaled to 150x150 pixels, not
     * dp, and uses zIndex 2 so it sits above the nearest-station marker.
     */
    private void showRealTimeBus() {
        if (mNeedDrawBusList == null)
            return;
        for (BusLineResult.BusStation busStation : mNeedDrawBusList) {
            int w = 150;
            int h = 150;
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.scale(ImageUtils.getBitmap(R.drawable.map_icon_site_bus_arrive), w, h));
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(busStation.getLocation())
                    .icon(bitmapDescriptor)
                    .period(1)
                    .zIndex(2)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            mapView.getMap().addOverlay(markerOptions);
        }
    }

    /**
     * Turns every visible bus icon in the list to INVISIBLE without changing the site or current
     * icons. Each row must contain icon_real_bus for this to work.
     */
    private void clearListRealBusIcon() {
        if (allSitesLayout != null) {
            for (int i = 0; i < allSitesLayout.getChildCount(); i++) {
                View view = allSitesLayout.getChildAt(i);
                View iconRealBus = view.findViewById(R.id.icon_real_bus);
                if (iconRealBus.getVisibility() == View.VISIBLE)
                    iconRealBus.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initListener() {
        actionLocation.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Requests a fresh location from the map helper.
                baiduMapUtils.getLocation();
            }
        });
        actionRefresh.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A refresh clears drawings and list icons, returns to the forward direction and
                // resets both slot flags so the next search callbacks can complete the pair again.
                mapView.getMap().clear();
                clearListRealBusIcon();
                isForward = true;
                isRoad1 = false;
                isRoad2 = false;
                //重新加载
                loadBusLineDetail();
            }
        });

        findViewById(R.id.item_bus_change_direction).setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Only "1" and "2" are toggled; any other lineDirect, such as "3", is kept
                // unchanged while isForward still flips.
                if (TextUtils.equals(oriBusBean.getLineDirect(), "1")) {
                    oriBusBean.setLineDirect("2");
                } else if (TextUtils.equals(oriBusBean.getLineDirect(), "2")) {
                    oriBusBean.setLineDirect("1");
                }
                isForward = !isForward;
                // The map is cleared before redrawing, so showBusSitesOverlay draws only the newly
                // selected direction. The list is shown at once without bus icons, then updated
                // after the new real-time response.
                mapView.getMap().clear();
                BusBean busLineInfo = getBusLineInfo();
                busLineInfo.setLineDirect(oriBusBean.getLineDirect());
                showBusLineInfo(busLineInfo);
                showBusSitesOverlay();
                showBusLineSites();
                clearListRealBusIcon();
                refreshRealTimeBusDataNet(new Runnable() {
                    @Override
                    public void run() {
                        showRealTimeBus();
                        showBusLineSites();
                    }
                });
            }
        });
    }

    /**
     * 获取实时公交车数据
     */
    private void refreshRealTimeBusDataNet(final Runnable runnable) {
        // Requests arrival data for the current direction and runs the callback after a valid
        // response has been parsed.
        if (oriBusBean == null)
            return;
        String oriStart = oriBusBean.getStartPoint();
        String oriEnd = oriBusBean.getEndPoint();
        String start, end;
        if (isForward) {
            start = oriBusBean.getStartPoint();
            end = oriBusBean.getEndPoint();
        } else {
            start = oriBusBean.getEndPoint();// 反向时起点终点需要交换获取数据
            end = oriBusBean.getStartPoint();
        }
        Map<String, String> param = new HashMap<>();
        // In the reverse direction "station" and "to_station" carry the swapped endpoints of the
        // original bean.
        param.put("line_name", oriBusBean.getBusLineName());
        param.put("to_station", end);
        param.put("station", start);
        // The endpoint is read from the configured api_data under "get_bus_arrive_time_url", with
        // a built-in default, and the parameters are appended by ConfigureUtils.getUrl.
        String url = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "get_bus_arrive_time_url", "https://mapi.citynews.example/bus/api/bus/line_name_station?"), param);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isValidData(mContext, response, false)) {
                    // The response is parsed and the callback run only when slot 1 holds a route;
                    // otherwise the response is dropped.
                    if (mBusLineResult1 != null) {
                        parseNeedDrawBusList(response);
                        if (runnable != null)
                            runnable.run();
                    }

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String message) {

            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // Replaces the back icon with the round map-style one.
        actionBar.setBackView(R.drawable.map_icon_navback_round, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map lifecycle calls are forwarded to the map helper so the map view pauses, resumes and
        // releases with the activity.
        if (baiduMapUtils != null)
            baiduMapUtils.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapUtils != null)
            baiduMapUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduMapUtils != null)
            baiduMapUtils.onDestroy();
    }
}
