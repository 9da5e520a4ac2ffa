/*
 * Plans a route between the current position and a chosen site, in either direction, for one of
 * four travel modes, and can hand that route to turn-by-turn navigation. onCreate reads the site
 * from the bundle and sets up the map, search and navigator helpers. initBaseViews then wires the
 * mode tabs, the swap button and the bus list, and builds both plan nodes before the first plan.
 * showNavigationLineOnMap drives each plan: the public transport tab turns bus results into list
 * rows through getCommutingLineDetail and test, and the other tabs plan on the map. startNode,
 * endNode and isReverseStartEND are shared by the swap button, planning, distance checks and the
 * navigation start.
 */
package com.zenbefen.android.factory;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zenbefen.android.factory.adapter.BusLineNavigateAdapter;
import com.zenbefen.android.factory.adapter.StringTabAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.BusLineNavigationBean;
import com.zenbefen.android.factory.bean.BusStationBean;
import com.zenbefen.android.factory.bean.SiteBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.library.baidunavigator.BaiduNavigatorUtils;
import com.zenbefen.android.library.baidunavigator.TTSManager;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ModWisdomMapNavigationStyle1Activity extends ModWisdomMapBaseStyle1Activity {

    /**
     * Target site read in onCreate. When it is a BusStationBean, its bus station coordinates are
     * used instead of the site coordinates, both in initBaseViews and in getSiteLatLng.
     */
    private SiteBean siteBean;
    private TextView tvStartingPoint;
    private TextView tvModMapTargetSite;
    private StringTabAdapter vehicleAdapter; //驾车方式列表
    private MapView mv_navigation;

    private BaiduMapUtils baiduMapUtils;
    private BaiduSearchUtil baiduSearchUtil;

    private BusLineNavigateAdapter busLineNaviPlanAdapter; //公共交通的适配器
    private SmartRecyclerViewLayout sl_can_used_bus_line_list; //可用的公交线路，公共交通时展示
    /**
     * Rows of the bus list, one BusLineNavigationBean per kept route. test appends to this list
     * and to sortedTransitRouteLineList in the same call, so index i of both lists describes the
     * same route, and the detail screen relies on that pairing through clickPosition.
     */
    private final ArrayList needRideBusLineDataList = new ArrayList();

    private TTSManager ttsManager;
    /**
     * false means the plan starts at the current position and ends at the site; test reads this
     * flag to label each row's start and end.
     */
    private boolean isReverseStartEND; //是否交换起点终点的位置
    private RelativeLayout mod_wisdom_rl_item_root;

    /**
     * Start and end of every plan, distance check and navigation launch; set at the end of
     * initBaseViews and rebuilt by the swap button.
     */
    private PlanNode startNode;
    private PlanNode endNode;
    /**
     * Holds the routes that have at least one bus step, in the order the search returned them.
     */
    private ArrayList<TransitRouteLine> sortedTransitRouteLineList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_wisdom_map_navigation_style1_activity, false);
        siteBean = (SiteBean) bundle.getSerializable("targetSiteBean");
        // initBaiduMapUtil has to run before initBaseViews, since initBaseViews ends with
        // showNavigationLineOnMap, which uses mv_navigation, baiduMapUtils and baiduSearchUtil.
        initBaiduMapUtil();
        initBaseViews();
    }

    /**
     * Animates the two labels into each other's place over 500 ms using translationY; the texts
     * themselves never change. getY includes the current translation, so a second call sees the
     * views already swapped and animates both back to 0.
     */
    private void changeText(View dis, View ori) {
        ObjectAnimator obj1;
        ObjectAnimator obj2;
        float distance = ori.getY() - dis.getY();
        // diffH adjusts the offsets when the labels differ in height; a positive value means dis
        // is the taller one.
        float diffH = dis.getHeight() - ori.getHeight();
        // Example with equal heights: dis at y 100 and ori at y 200 give distance 100, so the else
        // branch moves dis from 0 to 100 and ori from 0 to -100. On the next call dis reads 200
        // and ori reads 100, distance is -100, and both views animate from their offsets back to
        // 0.
        if (distance < 0) {
            float distanceAbs = Math.abs(distance);
            float diffHAbs = Math.abs(diffH);
            float dis2 = distanceAbs - diffHAbs;
            obj1 = ObjectAnimator.ofFloat(dis, "translationY", new float[]{diffH > 0 ? (distanceAbs + diffH) : dis2, 0});
            obj2 = ObjectAnimator.ofFloat(ori, "translationY", new float[]{-distanceAbs, 0});
        } else {
            float dis2 = distance + Math.abs(diffH);
            float ori2 = diffH > 0 ? (distance - diffH) : dis2;
            obj1 = ObjectAnimator.ofFloat(dis, "translationY", new float[]{0, distance});
            obj2 = ObjectAnimator.ofFloat(ori, "translationY", new float[]{0, -ori2});
        }
        obj1.setDuration(500);
        obj1.start();
        obj2.setDuration(500);
        obj2.start();
    }


    @Override
    public void initBaseViews() {
        super.initBaseViews();
        if (actionBar.getVisibility() == View.GONE) {
            actionBar.setVisibility(View.VISIBLE);
        }
        actionBar.setTitle("导航");
        mod_wisdom_rl_item_root = findViewById(R.id.mod_wisdom_rl_item_root);
        View modMapSiteReverse = findViewById(R.id.mod_map_site_reverse);
        modMapSiteReverse.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // This only moves the labels; the node rebuild below is what changes the plan.
                changeText(tvStartingPoint, tvModMapTargetSite);
                // The toggle flips the flag and rebuilds both nodes. The site end uses the same
                // coordinates as the first destination.
                if (isReverseStartEND) {
                    isReverseStartEND = false;
                    startNode = PlanNode.withLocation(WisdomMapApi.currentPosition);
                    endNode = PlanNode.withLocation(getSiteLatLng());
                } else {
                    isReverseStartEND = true;
                    startNode = PlanNode.withLocation(getSiteLatLng());
                    endNode = PlanNode.withLocation(WisdomMapApi.currentPosition);
                }
                busLineNaviPlanAdapter.clearData();
                // 展示路线 刷新一下数据
                showNavigationLineOnMap(true);
            }
        });

        tvStartingPoint = findViewById(R.id.tv_mine_position);
        tvModMapTargetSite = findViewById(R.id.mod_map_target_site);
        tvModMapTargetSite.setText(siteBean.getSiteName());

        SmartRecyclerViewLayout sl_vehicle = findViewById(R.id.sml_vehicle);
        sl_vehicle.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sl_vehicle.setWrapContentLayoutParam();

        sl_can_used_bus_line_list = findViewById(R.id.sl_can_used_bus_line_list);
        // Shows needRideBusLineDataList; its selected position indexes both aligned lists when a
        // row's navigation is clicked.
        busLineNaviPlanAdapter = new BusLineNavigateAdapter(mContext, sign, api_data);

        busLineNaviPlanAdapter.setOnNavigationClickEffectiveListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Writes into the same bundle the site was read from, passing the full route list,
                // the selected index and the row list to the bus navigation detail screen.
                bundle.putParcelableArrayList("AllPlanRouteLineData", sortedTransitRouteLineList); // 所有的需乘坐公交车路线集合
                bundle.putInt("clickPosition", busLineNaviPlanAdapter.getSelected()); // 选中的公共交通条目
                bundle.putSerializable("AllNeedRideBusLineData", needRideBusLineDataList); // 所有需乘坐的公交
                Go2Util.startDetailActivity(mContext, "wisdomMap", "ModWisdomBusNavigation", null, bundle);
            }
        });
        sl_can_used_bus_line_list.setAdapter(busLineNaviPlanAdapter);
        sl_can_used_bus_line_list.setPullRefreshEnable(false);
        sl_can_used_bus_line_list.setPullLoadEnable(false);


        vehicleAdapter = new StringTabAdapter(mContext);
        // Tab indexes are fixed by this add order: 0 driving, 1 public transport, 2 cycling, 3
        // walking. getRouteTypeByPos, showNavigationLineOnMap and the start button all switch on
        // these indexes.
        ArrayList<String> vehicleList = new ArrayList<>();
        vehicleList.add("驾车");
        vehicleList.add("公共交通");
        vehicleList.add("骑行");
        vehicleList.add("步行");
        vehicleAdapter.setOnItemClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // false lets the public transport tab reuse a plan already in the list instead of
                // fetching it again.
                showNavigationLineOnMap(false);
            }
        });
        vehicleAdapter.appendData(vehicleList);
        sl_vehicle.setAdapter(vehicleAdapter);
        sl_vehicle.setPullLoadEnable(false);
        sl_vehicle.setPullRefreshEnable(false);
        sl_vehicle.showSuccess();

        TextView startNavigation = findViewById(R.id.tv_start_navigation);
        startNavigation.setOnClickListener(new OnClickEffectiveListener() {

            @Override
            public void onClickEffective(View v) {
                // The nodes follow the swap state, so navigation starts wherever the swap button
                // last put the start.
                LatLng startLatLng = new LatLng(startNode.getLocation().latitude, startNode.getLocation().longitude);
                LatLng endLatLng = new LatLng(endNode.getLocation().latitude, endNode.getLocation().longitude);
                int type = 0;
                try {
                    int routeTypeByPos = getRouteTypeByPos();
                    // checkValid can reject walking or cycling by distance, showing a toast, and
                    // in that case navigation is not started.
                    if (checkValid(routeTypeByPos)) {
                        int navi = vehicleAdapter.getSelectIndex();
                        switch (navi) {
                            case 0://驾车
                                type = 0;
                                break;
                            // Public transport leaves type at 0, the same value that driving
                            // passes.
                            case 1: //公共交通
                                break;
                            case 2://骑行
                                type = 1;
                                break;
                            case 3://步行
                                type = 3;
                                break;
                        }
                        BaiduNavigatorUtils.startNavi(mActivity, type, startLatLng, endLatLng);
                    }
                } catch (Exception e) {
                    // Any exception from the distance check or the navigator start ends here as a
                    // toast.
                    ToastUtil.showToast(mContext, "路径规划失败，请选择其他驾驶方式");
                }
            }
        });
        // endNode is built from the site here and startNode from the current position, so the
        // first plan runs from the user to the site with isReverseStartEND still false.
        if (siteBean instanceof BusStationBean) {
            BusStationBean busStationBean = (BusStationBean) siteBean;
            endNode = PlanNode.withLocation(new LatLng(ConvertUtils.toDouble(busStationBean.getBusStationLatitude()), ConvertUtils.toDouble(busStationBean.getBusStationLongitude())));
        } else {
            endNode = PlanNode.withLocation(new LatLng(ConvertUtils.toDouble(siteBean.getSiteLatitude()), ConvertUtils.toDouble(siteBean.getSiteLongitude())));
        }

        startNode = PlanNode.withLocation(WisdomMapApi.currentPosition);
        showNavigationLineOnMap(true);
    }

    private void showNavigationLineOnMap(boolean isInitTask) {
        // Index 1 is public transport, where the bus list takes the place of the map view.
        if (vehicleAdapter.getSelectIndex() == 1) {
            // 公共交通
            sl_can_used_bus_line_list.setVisibility(View.VISIBLE);
            mv_navigation.setVisibility(View.GONE);
            LogUtil.e("hoge", "起终点信息：" + startNode.getLocation() + "   " + endNode.getLocation());
            // Switching tabs reuses a bus plan that is already loaded. The swap button clears the
            // loaded plan and the first load passes true, so after the start and end change the
            // plan is always fetched again.
            if (!isInitTask && !busLineNaviPlanAdapter.isEmpty()) {
                return;
            }
            // Both lists are cleared together before the request, so their indexes stay aligned
            // for the new results.
            sl_can_used_bus_line_list.showLoading();
            mod_wisdom_rl_item_root.setBackgroundColor(0xFFF6F7F9);
            needRideBusLineDataList.clear();
            sortedTransitRouteLineList.clear();
            // The plan is requested within WisdomMapApi.currentLocationCity and arrives in the
            // callback; rows appear only when test adds them.
            baiduMapUtils.getBusLinePlan(startNode, endNode, WisdomMapApi.currentLocationCity, new BaiduMapUtils.IGetBusLinePlan() {
                @Override
                public void getBusLinePlan(TransitRouteResult transitRouteResult) {
                    ArrayList<TransitRouteLine> transitRouteLineList = (ArrayList) transitRouteResult.getRouteLines();
                    // A null or empty result shows a toast and the empty state, leaving no stale
                    // rows.
                    if (transitRouteLineList != null && transitRouteLineList.size() > 0) {
                        LogUtil.e("hoge", "总的规划通勤方式次数；" + transitRouteLineList.size());
                        getCommutingLineDetail(transitRouteLineList);
                    } else {
                        ToastUtil.showToast(mContext, "公交规划失败，请选择其他通勤方式");
                        busLineNaviPlanAdapter.clearData();
                        sl_can_used_bus_line_list.showEmpty();
                    }
                }
            });
        } else {
            mv_navigation.setVisibility(View.VISIBLE);
            mod_wisdom_rl_item_root.setBackgroundColor(Color.TRANSPARENT);
            sl_can_used_bus_line_list.setVisibility(View.GONE);
            // Driving, cycling and walking are planned on the map by baiduSearchUtil, using the
            // type from getRouteTypeByPos; no distance check runs before this plan.
            int routeTypeByPos = getRouteTypeByPos();
            baiduSearchUtil.getRoutePlan(startNode, endNode, routeTypeByPos);
        }
    }

    /**
     * Coordinates of the site end, taken the same way initBaseViews built the first endNode; the
     * swap button uses them for whichever end is the site.
     */
    private LatLng getSiteLatLng() {
        if (siteBean instanceof BusStationBean) {
            BusStationBean busStationBean = (BusStationBean) siteBean;
            return new LatLng(ConvertUtils.toDouble(busStationBean.getBusStationLatitude()), ConvertUtils.toDouble(busStationBean.getBusStationLongitude()));
        }
        return new LatLng(ConvertUtils.toDouble(siteBean.getSiteLatitude()), ConvertUtils.toDouble(siteBean.getSiteLongitude()));
    }

    /**
     * Maps the selected tab to the route type passed to getRoutePlan and checkValid. Walking
     * (index 3) gives 0, cycling (index 2) gives 4, and driving or public transport gives 2.
     */
    private int getRouteTypeByPos() {
        // This is also the result while vehicleAdapter is still null.
        int routeType = 2;
        if (null != vehicleAdapter) {
            switch (vehicleAdapter.getSelectIndex()) {
                case 3:
                    routeType = 0;
                    break;
                case 2:
                    routeType = 4;
                    break;
            }
        }
        return routeType;
    }

    /**
     * Limits the straight-line distance DistanceUtil reports between the nodes. Type 0 (walking)
     * needs 30 up to under 10000, type 4 (cycling) needs 200 up to under 50000, and every other
     * type passes. For example, 12000 fails walking but passes cycling, while 100 passes walking
     * but fails cycling. Each failure shows its own toast.
     */
    private boolean checkValid(int type) {
        double distanceBetweenTwoPoints = DistanceUtil.getDistance(startNode.getLocation(), endNode.getLocation());
        if (type == 0) {
            if (distanceBetweenTwoPoints >= 10000.0D) {
                showToast("距离过长，请更换交通方式");
                return false;
            } else if (distanceBetweenTwoPoints < 30) {
                showToast("距离太短，请自行前往");
                return false;
            }
        } else if (type == 4) {
            if (distanceBetweenTwoPoints >= 50000.0D) {
                showToast("距离过长，请更换交通方式");
                return false;
            } else if (distanceBetweenTwoPoints < 200) {
                showToast("距离太短，请自行前往");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one BusLineNavigationBean per route, starting with an empty bus list and the
     * formatted total duration, and hands it to test, which appends the bean only if the route has
     * a bus step.
     */
    private void getCommutingLineDetail(ArrayList<TransitRouteLine> transitRouteLineList) {
        try {
            if (null != transitRouteLineList && transitRouteLineList.size() > 0) {
                for (int position = 0; position < transitRouteLineList.size(); position++) {
                    TransitRouteLine planRouteData = transitRouteLineList.get(position);
                    BusLineNavigationBean naviData = new BusLineNavigationBean();
                    naviData.setBusBeanList(new ArrayList<BusBean>());
                    int duration = planRouteData.getDuration();
                    naviData.setAllConsumeTime(MapStyle1Util.formatDuration(duration));
                    test(planRouteData, naviData);
                }
                // Every route lacked a bus step, so the loading state is replaced by the empty
                // state.
                if (needRideBusLineDataList.isEmpty()) {
                    busLineNaviPlanAdapter.clearData();
                    sl_can_used_bus_line_list.showEmpty();
                }
            } else {
                ToastUtil.showToast(mContext, "公交路径规划失败，请选择其他驾驶方式");
                vehicleAdapter.setSelected(0);
            }
        } catch (Exception e) {
            // Exceptions are only logged, so the list keeps whatever state it had when the failure
            // happened.
            LogUtil.e("getCommutingLineDetail" + e.toString());
        }
    }

    /**
     * 获取一条路线中所需乘坐的公交线路
     */
    private List<TransitRouteLine.TransitStep> getBusSteps(TransitRouteLine data) {
        // Keeps only BUSLINE steps, in route order. Steps of every other type, walking included,
        // are dropped, so a step's index here differs from its index in getAllStep.
        List<TransitRouteLine.TransitStep> list = new ArrayList<>();
        List<TransitRouteLine.TransitStep> allList = data.getAllStep();
        for (TransitRouteLine.TransitStep step : allList) {
            if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
                list.add(step);
            }
        }
        return list;
    }


    /**
     * Fills naviData one bus step per call, using getTemp() as the index of the next bus step in
     * the list from getBusSteps. Each pass adds a BusBean for that step and adds its pass station
     * count to the total. Once getTemp() reaches the bus step count, the finished bean and its
     * route are appended and the list is reloaded. Example with getTemp() at 0: walk 300, bus A
     * with 5 stops, walk 100, bus B with 3 stops, walk 200 gives two BusBeans, 8 more stations and
     * a walk total of 600.
     */
    private void test(TransitRouteLine planRouteData, BusLineNavigationBean naviData) {
        List<TransitRouteLine.TransitStep> list = getBusSteps(planRouteData);
        // A route with no bus step is no bus plan, so it is left out and the next route is read.
        if (list.isEmpty()) {
            return;
        }
        // The boarding station is set once, from the vehicle title of the first bus step, and is
        // kept through the later recursive calls.
        if (Util.isEmpty(naviData.getBoardingStation())) {
            naviData.setBoardingStation(list.get(0).getVehicleInfo().getTitle());
        }
        if (naviData.getTemp() >= list.size()) {
            //list已经获取完毕
            sortedTransitRouteLineList.add(planRouteData);
            // Labels follow the swap state, so a reversed plan reads from the site to my position.
            if (isReverseStartEND) {
                naviData.setStartPoint(siteBean.getSiteName());
                naviData.setEndPoint("我的位置");
            } else {
                naviData.setStartPoint("我的位置");
                naviData.setEndPoint(siteBean.getSiteName());
            }
            needRideBusLineDataList.add(naviData);
            // The adapter is refilled with the whole list each time a route completes, so rows
            // appear one by one as routes finish.
            busLineNaviPlanAdapter.clearData();
            busLineNaviPlanAdapter.appendData(needRideBusLineDataList);
            sl_can_used_bus_line_list.showSuccess();
        } else {
            List<TransitRouteLine.TransitStep> steps = planRouteData.getAllStep();
            BusBean busData1 = new BusBean();
            int totalWalkDistance = 0;
            String startStation = null;
            String endStation = null;
            int passStationTotalNum = 0;
            // Walks every step of the route. startStation, endStation and the pass count come from
            // the bus step at getTemp(), and walking distances are summed in the units
            // getDistance() returns.
            for (int j = 0; j < steps.size(); j++) {
                TransitRouteLine.TransitStep route1 = steps.get(j);
                // The step is matched by reference to the bus step at getTemp(), so only that step
                // supplies the stations and the pass count, even if another bus step looks the
                // same.
                if (route1.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE && route1 == list.get(naviData.getTemp())) {
                    RouteNode busStartCoord = route1.getEntrance();//上车站
                    RouteNode busEndCoord = route1.getExit();//下车站
                    if (busStartCoord != null && Util.isEmpty(startStation)) {
                        startStation = busStartCoord.getTitle();
                    }
                    if (busEndCoord != null && Util.isEmpty(endStation)) {
                        endStation = busEndCoord.getTitle();
                    }
                    VehicleInfo vehicleInfo = route1.getVehicleInfo();
                    if (vehicleInfo != null) {
                        int passStationNum = vehicleInfo.getPassStationNum();
                        passStationTotalNum += passStationNum;
                    }
                } else if (route1.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    // Every walking step is summed on each pass, so each recursive call writes the
                    // same route-wide total below.
                    int distance = route1.getDistance();
                    totalWalkDistance += distance;
                }
            }
            naviData.setAllWalkDistance(MapStyle1Util.getWalkDistance(totalWalkDistance));
            // Stations are set only when both entrance and exit have a title; otherwise the
            // BusBean keeps no start, end or direction.
            if (!Util.isEmpty(startStation) && !Util.isEmpty(endStation)) {
                busData1.setStartPoint(startStation);//上车站
                busData1.setEndPoint(endStation);//下车站
                // The direction shown is the exit station's title.
                busData1.setLineDirect(endStation);   //开往
                LogUtil.e("hoge", "开往" + endStation);
            }
            busData1.setPassStationNum(String.valueOf(passStationTotalNum));
            busData1.setBusLineName(list.get(naviData.getTemp()).getVehicleInfo().getTitle());
            // Adds this step's pass station count to the running total, which is stored as text
            // and parsed back on each pass.
            naviData.setAllStationCount("" + (Integer.parseInt(naviData.getAllStationCount()) + list.get(naviData.getTemp()).getVehicleInfo().getPassStationNum()));
            naviData.getBusBeanList().add(busData1);
            // Advancing getTemp() before recursing ends the recursion after one call per bus step
            // plus the final call.
            naviData.setTemp(naviData.getTemp() + 1);
            test(planRouteData, naviData);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("智慧地图");
    }

    private void initBaiduMapUtil() {
        mv_navigation = findViewById(R.id.mv_navigation);
        // baiduMapUtils requests the bus plans, and setMapUtilToSearch below also hands it to
        // baiduSearchUtil for the other modes.
        baiduMapUtils = BaiduMapUtils.getInstance(mv_navigation, true, false);
        baiduMapUtils.setAllGesturesEnabled(true);

        ttsManager = new TTSManager(mContext);
        // The navigator is set up with the application context and this TTSManager, which
        // onDestroy stops.
        BaiduNavigatorUtils.initNavi(BaseApplication.getInstance(), ttsManager);
        //路径规划
        baiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
        //路径规划器
        baiduSearchUtil.setMapUtilToSearch(baiduMapUtils);
        //设置监听和默认请求参数
        baiduSearchUtil.initRoutePlan(true, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the map helper; the null check skips the call if
        // initBaiduMapUtil never set the field.
        if (null != baiduMapUtils) {
            baiduMapUtils.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != baiduMapUtils) {
            baiduMapUtils.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != baiduMapUtils) {
            baiduMapUtils.onDestroy();
        }
        if (null != ttsManager) {
            // Stops speech from the TTSManager that initBaiduMapUtil gave to the navigator.
            ttsManager.stopTTS();
        }
    }
}
