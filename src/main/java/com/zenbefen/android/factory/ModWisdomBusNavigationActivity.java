/*
 * Shows one public-transport plan, chosen from several, on a map with a bottom sheet that lists
 * its walking and bus steps. onCreate reads the plan lines and the parallel list of bus beans from
 * the bundle. checkLineData then fetches real-time arrival data for each bean, one request at a
 * time, with every response re-entering checkLineData. Once all beans are done it builds the step
 * list and the swipeable plan pager. Swiping to another plan changes selectBusIndex and rebuilds
 * the steps. Bus line search results are cached by vehicle title in busLineMap so a rebuild can
 * redraw without searching again.
 */
package com.zenbefen.android.factory;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.BusLineOverlay;
import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.OnGetBusLineSearchResultListener;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenbefen.android.factory.adapter.BusLineInfoAdapter;
import com.zenbefen.android.factory.adapter.StringTabAdapter;
import com.zenbefen.android.factory.bean.BusBean;
import com.zenbefen.android.factory.bean.BusLineNavigationBean;
import com.zenbefen.android.factory.bean.WisdomMapApi;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modmap.R;
import com.zenbefen.android.factory.pictureedit.BitmapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.MapStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.WisdomUtils;
import com.zenbefen.android.factory.util.ui.DialogUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidunavigator.BaiduNavigatorUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModWisdomBusNavigationActivity extends ModWisdomMapBaseStyle1Activity {
    private MapView mapView;
    private Bitmap locationImage;
    private LinearLayout ll_indicator;
    private TextView tv_start_point;
    private TextView tv_end_point;
    /**
     * Index of the shown plan. The same index is used for allPlanLineList,
     * busLineNavigationBeanArrayList and the dots in ll_indicator, so those three must stay in the
     * same order and length.
     */
    private int selectBusIndex = 0;
    private RelativeLayout menu_action_layout;
    private LinearLayout navigation_content_layout;
    /**
     * True only while the bottom sheet is in STATE_EXPANDED. The journey scroll view's touch
     * listener reads it to decide who gets the gesture.
     */
    private boolean isExpand = false;
    private NestedScrollView all_journey_scroll_view;
    /**
     * Set when the pager starts a user drag. It is cleared on the next idle state, so a scroll
     * with no drag never changes the plan.
     */
    private boolean isChangePage = false;
    private BottomSheetBehavior<LinearLayout> behavior;
    /**
     * Raw list whose items are cast to TransitRouteLine wherever they are used.
     */
    private ArrayList allPlanLineList;
    private LinearLayout ll_all_journey;
    private BaiduMapUtils baiduMapUtils;
    private TransitRouteLine selectPlanLine;
    /**
     * Bus line search results keyed by vehicle title. drawBusLine writes an entry only after it
     * has found both the boarding and alighting stations in the result.
     */
    private HashMap<String, BusLineResult> busLineMap = new HashMap<>();
    /**
     * Starts at -1 so the first checkLineData call raises it to 0, which is the only call that
     * shows the progress dialog.
     */
    private int lineDataIndex = -1;
    private ArrayList<BusLineNavigationBean> busLineNavigationBeanArrayList;
    private ImageView iv_down_arrow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_navigation,false);
        // The plan lines come in as a parcelable list, and the bus beans as a serializable list
        // cast to BusLineNavigationBean.
        allPlanLineList = bundle.getParcelableArrayList("AllPlanRouteLineData");
        Serializable serializable = bundle.getSerializable("AllNeedRideBusLineData");
        if (serializable!=null){
            busLineNavigationBeanArrayList = (ArrayList<BusLineNavigationBean>) serializable;
        }
        // Both lists must be non-empty. Otherwise a toast is shown and the activity finishes, and
        // the return skips initViews. That is why the lifecycle overrides check baiduMapUtils for
        // null.
        if(allPlanLineList == null || allPlanLineList.size() <= 0 || (busLineNavigationBeanArrayList == null || busLineNavigationBeanArrayList.size() <= 0)) {
            ToastUtil.showToast(mContext,"数据异常");
            finish();
            return;
        }

        // Bundle.getInt returns 0 when the key is absent, so the first plan is shown by default.
        selectBusIndex = bundle.getInt("clickPosition");
        selectPlanLine = ((TransitRouteLine)allPlanLineList.get(selectBusIndex));
        initViews();

        // Starts the chain of real-time requests. The step list and pager are built only when the
        // chain ends.
        checkLineData();

        // The first location request runs 500 ms after creation, on the base class handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocation();
            }
        },500);
    }

    private void initViews() {
        mapView = (MapView) findViewById(R.id.mv_map);
        initBaiduMapUtil();

        // The location and refresh buttons both re-request the location, and that also re-adds the
        // avatar marker if it is loaded.
        Util.setClickListener(findViewById(R.id.iv_location), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getLocation();
            }
        });
        Util.setClickListener(findViewById(R.id.iv_refresh), new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                getLocation();
            }
        });

        navigation_content_layout = findViewById(R.id.navigation_content_layout);
        all_journey_scroll_view = findViewById(R.id.all_journey_scroll_view);
        menu_action_layout = findViewById(R.id.menu_action_layout);
        tv_start_point = findViewById(R.id.tv_start_point);
        tv_end_point = findViewById(R.id.tv_end_point);
        ll_all_journey = findViewById(R.id.ll_all_journey);

        behavior = BottomSheetBehavior.from(navigation_content_layout);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isExpand = true;
                } else {
                    isExpand = false;
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // On ACTION_DOWN the scroll view takes the gesture only when the sheet is expanded and it
        // can scroll in either direction. Otherwise the sheet may intercept and drag. Returning
        // false lets the scroll view still handle every event.
        all_journey_scroll_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isExpand) {
                            if (all_journey_scroll_view.canScrollVertically(-1) || all_journey_scroll_view.canScrollVertically(1))
                                navigation_content_layout.requestDisallowInterceptTouchEvent(true);
                            else
                                navigation_content_layout.requestDisallowInterceptTouchEvent(false);
                        } else {
                            navigation_content_layout.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    // On release the flag is reversed: an expanded sheet may intercept again, and
                    // a collapsed one is told not to.
                    case MotionEvent.ACTION_UP:
                        if (isExpand) {
                            navigation_content_layout.requestDisallowInterceptTouchEvent(false);
                        } else {
                            navigation_content_layout.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void initPageIndicator(){
        ll_indicator = findViewById(R.id.ll_indicator);
        RecyclerView recyclerView = findViewById(R.id.sml_bus_line_list);
        // Horizontal list of plan cards. With the snap helper below, each card acts as a page.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        BusLineInfoAdapter adapter = new BusLineInfoAdapter(mContext,sign,api_data);
        adapter.appendData(allPlanLineList);
        // Positions the pager at the plan the user picked before the adapter is attached.
        recyclerView.scrollToPosition(selectBusIndex);
        recyclerView.setAdapter(adapter);
        setDefaultHeight(recyclerView);
        // Snapping settles one card fully in view, so findFirstCompletelyVisibleItemPosition gives
        // the current page once scrolling is idle.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.e("hoge","newState:"+newState);
                // State 1 is SCROLL_STATE_DRAGGING. Only a user drag arms a page change, and the
                // idle state after the snap settles consumes the flag.
                if (newState==1) {
                    isChangePage = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && isChangePage) {
                    // NO_POSITION comes back if no card is fully visible. That case and landing on
                    // the same plan both leave the selection unchanged.
                    int position = manager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION && position != selectBusIndex) {
                        // The old dot is turned grey before selectBusIndex moves. The new dot is
                        // turned blue after initRideSign has rebuilt the steps.
                        ll_indicator.getChildAt(selectBusIndex).setBackground(Util.getDrawableOfSolide2(0x1c000000,SizeUtils.dp2px(3)));
                        //调取划动切换路线的数据
                        selectBusIndex = position;
                        selectPlanLine = ((TransitRouteLine)allPlanLineList.get(selectBusIndex));
                        initRideSign();

                        ll_indicator.getChildAt(selectBusIndex).setBackground(Util.getDrawableOfSolide2(0xff006fff,SizeUtils.dp2px(3)));
                    }
                    isChangePage = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil.e("dx:"+dx+"dy:"+dy);
            }
        });

        // One 6 dp dot per plan with a 10 dp end margin. It is blue when its indexOf equals
        // selectBusIndex. For three plans with selectBusIndex 1 the dots are grey, blue, grey.
        for (Object ride:allPlanLineList){
            ImageView imageView = new ImageView(mContext);
            if(allPlanLineList.indexOf(ride) == selectBusIndex){
                imageView.setBackground(Util.getDrawableOfSolide2(0xff006fff,SizeUtils.dp2px(3)));
            }else {
                imageView.setBackground(Util.getDrawableOfSolide2(0x1c000000,SizeUtils.dp2px(3)));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(6),SizeUtils.dp2px(6));
            layoutParams.setMarginEnd(SizeUtils.dp2px(10));
            ll_indicator.addView(imageView,layoutParams);
        }
    }

    private void setDefaultHeight(RecyclerView defaultView){
        // Heights are read 500 ms later so the views have been measured. The peek height becomes
        // pager + action menu + indicator + 40 dp, for example 300 + 120 + 20 px plus 40 dp.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                int h1 = defaultView.getMeasuredHeight();
                int h2 = menu_action_layout.getMeasuredHeight();
                int h3 = ll_indicator.getMeasuredHeight();
                if (behavior!=null)
                    behavior.setPeekHeight(h1+h2+h3+SizeUtils.dp2px(40));
            }
        },500);
    }

    private void initRideSign() {
        // Rebuilds the step list and map overlays for selectPlanLine, using the bean at the same
        // index for the start and end labels.
        BusLineNavigationBean lineNavigationBean = busLineNavigationBeanArrayList.get(selectBusIndex);
        tv_start_point.setText(String.format(getString(R.string.map_bus_station_start),lineNavigationBean.getStartPoint()));
        tv_end_point.setText(String.format(getString(R.string.map_bus_station_end),lineNavigationBean.getEndPoint()));

        // Clears earlier overlays before the bus lines of this plan are drawn again.
        baiduMapUtils.clear();

        // Keeps the first and last child of ll_all_journey and removes everything between. With 5
        // children it removes the 3 at indexes 1 to 3. New steps are inserted between the kept
        // pair.
        ll_all_journey.removeViews(1,ll_all_journey.getChildCount() - 2);

        View lastJourney = null;
        // Each step view is inserted right after the previous one, so the list keeps the plan's
        // step order.
        for (TransitRouteLine.TransitStep transitStep : selectPlanLine.getAllStep()) {
            View singleBusJourney;
            if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_walk, null, false);
                TextView tv_end_walk = inflate.findViewById(R.id.tv_end_walk);
                View tv_walk_navigator = inflate.findViewById(R.id.tv_walk_navigator);
                // Duration is in seconds, and integer division makes anything under 60 s count as
                // zero; 45 s gives 0. A zero-minute walk that is not the final step is shown as a
                // same-station transfer with its navigation button hidden. The final walk always
                // shows distance and time.
                if (transitStep.getDuration() / 60 == 0 && selectPlanLine.getAllStep().indexOf(transitStep) != selectPlanLine.getAllStep().size() - 1) {
                    tv_end_walk.setText("同站换乘");
                    if (tv_walk_navigator != null)
                        tv_walk_navigator.setVisibility(View.INVISIBLE);
                } else {
                    tv_end_walk.setText(String.format(getString(R.string.map_bus_line_site_walk), transitStep.getDistance(), MapStyle1Util.formatDuration(transitStep.getDuration())));

                    if (tv_walk_navigator != null)
                        tv_walk_navigator.setVisibility(View.VISIBLE);
                }

                if (lastJourney==null) {
                    // The first step goes at index 1, right after the fixed first child.
                    ll_all_journey.addView(inflate, 1);
                }else {
                    ll_all_journey.addView(inflate,ll_all_journey.indexOfChild(lastJourney)+1);
                }
                lastJourney = inflate;

                if(tv_walk_navigator != null) {
                    // Starts walking navigation from the step's entrance to its exit. Any
                    // exception from the call, such as a missing entrance or exit, is caught and
                    // printed instead of crashing.
                    tv_walk_navigator.setOnClickListener(new OnClickEffectiveListener() {
                        @Override
                        public void onClickEffective(View v) {
                            try {
                                LatLng startLocation = transitStep.getEntrance().getLocation();
                                LatLng endLocation = transitStep.getExit().getLocation();
                                BaiduNavigatorUtils.startNavi(mActivity, 3, startLocation, endLocation);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                singleBusJourney = LayoutInflater.from(mContext).inflate(R.layout.layout_bus, null);
                String title = transitStep.getVehicleInfo().getTitle();
                // On a cache hit the bus view is filled at once. On a miss the line is searched in
                // the city stored by the last location fix, and the view is filled when the result
                // arrives.
                BusLineResult busLineResult = busLineMap.get(title);
                if (busLineResult!=null){
                    drawBusLine(busLineResult,transitStep,singleBusJourney);
                }else {
                    // Effectively final copy so the anonymous listener can reach the inflated
                    // view.
                    View finalSingleBusJourney = singleBusJourney;
                    baiduMapUtils.getBusLine(title, WisdomMapApi.currentLocationCity, false, new OnGetBusLineSearchResultListener() {
                        @Override
                        public void onGetBusLineResult(BusLineResult busLineResult) {
                            drawBusLine(busLineResult,transitStep, finalSingleBusJourney);
                        }
                    });
                }

                if (lastJourney==null) {
                    ll_all_journey.addView(singleBusJourney, 1);
                }else {
                    ll_all_journey.addView(singleBusJourney,ll_all_journey.indexOfChild(lastJourney)+1);
                }

                lastJourney = singleBusJourney;
            }
        }
    }

    /**
     * Fills one bus step view from a line search result. It labels the line and stops, draws the
     * line overlay, and prepares the expandable list of intermediate stations.
     */
    private void drawBusLine(BusLineResult busLineResult, TransitRouteLine.TransitStep transitStep,View singleBusJourney) {
        // A null result leaves the bus view as inflated, with no labels and no overlay.
        if (busLineResult == null)
            return;

        TextView tv_bus_name = singleBusJourney.findViewById(R.id.tv_bus_name);
        if (transitStep.getVehicleInfo()!=null) {
            tv_bus_name.setText(transitStep.getVehicleInfo().getTitle());

            Util.setVisibility(tv_bus_name,View.VISIBLE);
        }else{
            Util.setVisibility(tv_bus_name,View.GONE);
        }

        LinearLayout ll_show_more_pass_station = singleBusJourney.findViewById(R.id.ll_show_more_pass_station);

        List<BusLineResult.BusStation> stations = busLineResult.getStations();
        // With no station list the intermediate-station toggle is hidden, and nothing is drawn or
        // cached.
        if (stations==null || stations.size()==0){
            Util.setVisibility(ll_show_more_pass_station, View.GONE);
            return;
        }

        ArrayList<String> stationNameList = new ArrayList<>();
        for (BusLineResult.BusStation station : stations) {
            stationNameList.add(station.getTitle());
        }
        ArrayList<String> busPassedStationName = new ArrayList<>();
        LogUtil.e("hoge","bus:"+stationNameList+"公交车 :"+transitStep.getVehicleInfo().getTitle());

        String startStation = "";
        String endStation = "";
        if (transitStep.getEntrance()!=null && !TextUtils.isEmpty(transitStep.getEntrance().getTitle())) {
            ((TextView) singleBusJourney.findViewById(R.id.tv_boarding_point)).setText(transitStep.getEntrance().getTitle());
            // The last character of the entrance title is dropped before matching against the
            // line's station titles. A one-character title gives an empty string.
            startStation = transitStep.getEntrance().getTitle().substring(0, transitStep.getEntrance().getTitle().length() - 1);
        }
        if (transitStep.getExit()!=null && !TextUtils.isEmpty(transitStep.getExit().getTitle())) {
            ((TextView) singleBusJourney.findViewById(R.id.tv_end_point)).setText(transitStep.getExit().getTitle());
            endStation = transitStep.getExit().getTitle().substring(0, transitStep.getExit().getTitle().length() - 1);
        }

        LogUtil.e("hoge","上车站："+startStation+"；下车站："+endStation);

        int index1 = MapStyle1Util.getStationIndex(stations,startStation);
        int index2 = MapStyle1Util.getStationIndex(stations,endStation);

        // If either station is not found in the line, the toggle is hidden and the result is
        // neither cached nor drawn. A later rebuild will search for the line again.
        if (index1==-1 || index2==-1) {
            Util.setVisibility(ll_show_more_pass_station, View.GONE);
            return;
        }

        List<String> strings = new ArrayList<>();
        // A boarding index after the alighting index means the line data runs the other direction.
        // The stops from boarding back towards the exit are then copied and reversed into
        // travel order.
        if (index1 > index2) {
            strings = new ArrayList<>(stationNameList.subList(index2 + 1, index1 + 1));
            Collections.reverse(strings);
        } else
        strings = stationNameList.subList(index1,index2);

        // Re-adds the avatar location marker when it has been loaded.
        if (locationImage!=null)
            baiduMapUtils.initLocationMarker(locationImage);

        // Cached only here, after both stations matched, so a cache hit always has usable station
        // indexes.
        busLineMap.put(transitStep.getVehicleInfo().getTitle(),busLineResult);
        // Adds the line overlay with its texture and zooms the map to span it. Each bus step of
        // the plan adds its own overlay.
        BusLineOverlay busLineOverlay = new BusLineOverlay(mContext,mapView.getMap(),R.drawable.map_icon_line_texture,0,0,0);
        busLineOverlay.setData(busLineResult);
        busLineOverlay.addToMap();
        busLineOverlay.zoomToSpan();

        // Adjacent stations give an empty range, so there are no intermediate stops to show.
        if (strings.size()==0) {
            Util.setVisibility(ll_show_more_pass_station,View.GONE);
            return;
        }
        // Drops the boarding station, leaving only the stops passed between boarding and
        // alighting. Forward case with stations [A,B,C,D,E], boarding B (1), alighting D (3):
        // subList gives [B,C] and this leaves [C]. Reversed case, boarding D (3), alighting B (1):
        // [C,D] is reversed to [D,C] and this leaves [C]. The direction label below then uses the
        // first station when reversed, else the last.
        strings.remove(0);
        if (strings.size()>0)
            busPassedStationName.addAll(strings);

        ((TextView) singleBusJourney.findViewById(R.id.tv_bus_direction)).setText((index1 > index2 ? stationNameList.get(0) : stationNameList.get(stationNameList.size()-1))+"方向");
        ((TextView) singleBusJourney.findViewById(R.id.tv_passed_station_num_and_time)).setText(String.format(getString(R.string.map_bus_line_num_duration),transitStep.getVehicleInfo().getPassStationNum(), MapStyle1Util.formatDuration(transitStep.getDuration())));
        // The toggle is shown only when there is at least one intermediate stop.
        Util.setVisibility(ll_show_more_pass_station,View.VISIBLE);
        iv_down_arrow = singleBusJourney.findViewById(R.id.iv_down_arrow);
        LinearLayout sml_more_bus_station = singleBusJourney.findViewById(R.id.sml_more_bus_station);
        // Toggles the station list and its arrow. Each expand rebuilds the rows, so arrival data
        // stored on the bean since the last expand is picked up. rl_column is then asked to lay
        // out again for the new height.
        ll_show_more_pass_station.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (sml_more_bus_station.getVisibility() == View.VISIBLE) {
                    sml_more_bus_station.setVisibility(View.GONE);
                    iv_down_arrow.setImageDrawable(getDrawable(R.drawable.map_icon_map_down_arrow));
                } else {
                    sml_more_bus_station.setVisibility(View.VISIBLE);
                    iv_down_arrow.setImageDrawable(getDrawable(R.drawable.map_icon_up_arrow));

                    StringTabAdapter adapter = new StringTabAdapter(mContext, 3);
                    adapter.appendData(busPassedStationName);
                    setMoreSites(sml_more_bus_station, busPassedStationName);
                }
                findViewById(R.id.rl_column).requestLayout();
            }
        });
    }

    /**
     * Fills viewLayout with one row per passed station. A row uses the arrive layout when the
     * station matches any arrival target of the selected plan's first bus bean.
     */
    private void setMoreSites(LinearLayout viewLayout,ArrayList<String> busPassedStationName){
        viewLayout.removeAllViews();
        ArrayList<String> busArrivedStationName = new ArrayList<>();

        BusLineNavigationBean busLineNavigationBean = busLineNavigationBeanArrayList.get(selectBusIndex);
        if (busLineNavigationBean!=null && busLineNavigationBean.getBusBeanList()!=null) {
            // Only the first bus bean of the plan supplies arrival data, the same bean
            // getRealTimeBusDataNet fills.
            BusBean busBean = busLineNavigationBean.getBusBeanList().get(0);
            if (busBean!=null) {
                ArrayList<BusBean.BusLineRealTimeDetails> arrivedList = busBean.getArrivedList();
                if (arrivedList!=null && arrivedList.size()>0) {
                    for (BusBean.BusLineRealTimeDetails realTimeData : arrivedList) {
                        busArrivedStationName.add(realTimeData.getTargetPosition());
                    }
                }
            }
        }

        if (busPassedStationName!=null && busPassedStationName.size()>0){
            for (String str : busPassedStationName) {//文化路
                boolean isArrived = false;
                if (busArrivedStationName.size()>0){
                    // Matching stops at the first arrival target that MapStyle1Util.isSameStation
                    // accepts for this station name.
                    for (String arrived : busArrivedStationName) {//文化路口、文化公园站
                        isArrived = MapStyle1Util.isSameStation(arrived,str);//arrived --> 文化路口、文化公园站    str --> 文化路
                        if (isArrived)
                            break;
                    }
                }

                int layout = isArrived?R.layout.item_bus_line_site_arrive:R.layout.item_bus_line_site_layout;
                View stationSite = LayoutInflater.from(mContext).inflate(layout,null);
                ((TextView)stationSite.findViewById(R.id.tv_bus_name)).setText(str);
                viewLayout.addView(stationSite);
            }
        }
    }

    /**
     * Walks busLineNavigationBeanArrayList one bean per call. The network callbacks call back in,
     * so requests never overlap. With two beans: call 1 sets index 0, shows progress and fetches
     * bean 0; its callback sets index 1 and fetches bean 1; the next sets index 2, equal to size,
     * so the content is shown and built.
     */
    private void checkLineData() {
        ++lineDataIndex;
        if (lineDataIndex==0){
            // The bottom sheet stays hidden while data loads, so it is never seen half-built.
            Util.setVisibility(navigation_content_layout, false);
            DialogUtil.showProgress(mContext, "正在获取实时公交数据...", true);
        }
        if (lineDataIndex == busLineNavigationBeanArrayList.size()){
            Util.setVisibility(navigation_content_layout, true);
            initRideSign();

            initPageIndicator();
            DialogUtil.dismissProgress();
        }else {
            getRealTimeBusDataNet(busLineNavigationBeanArrayList.get(lineDataIndex));
        }
    }

    private void getRealTimeBusDataNet(BusLineNavigationBean busLineNavigationBeanArrayList) {
        // Only the plan's first bus bean is queried, with its line name, start and end point as
        // parameters.
        BusBean busBean = busLineNavigationBeanArrayList.getBusBeanList().get(0);

        Map<String,String> params = new HashMap<>();

        params.put("line_name",busBean.getBusLineName());
        params.put("to_station",busBean.getEndPoint());
        params.put("station",busBean.getStartPoint());
        // Uses the address configured under get_bus_arrive_time_url in api_data, or the built-in
        // default, with the parameters appended.
        String url = ConfigureUtils.getUrl(ConfigureUtils.getMultiValue(api_data, "get_bus_arrive_time_url", "https://mapi.city-transit.example/bus/api/bus/line_name_station?"),params);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An invalid response still advances the chain, leaving that bean without arrival
                // data.
                if (!ValidateHelper.isValidData(mContext,response,false)){
                    checkLineData();
                    return;
                }

                ArrayList<BusBean.BusLineRealTimeDetails> arrivedBusData = WisdomUtils.getArrivedBusData(response);
                // Stored on the bean so setMoreSites can later mark stations where a bus is
                // arriving.
                busBean.setArrivedList(arrivedBusData);

                checkLineData();
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Errors also advance, so one failed request never stops the chain.
                checkLineData();
            }
        });
    }

    private void initBaiduMapUtil() {
        // Map helper bound to mapView, with all gestures enabled.
        baiduMapUtils = BaiduMapUtils.getInstance(mapView,true,false);
        baiduMapUtils.setAllGesturesEnabled(true);

        // The avatar is downloaded off the main thread and set as the location marker once it is
        // ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads only when an avatar setting exists and no image is loaded yet, then
                // scales it to 50 by 50.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_AVATAR)&& locationImage==null) {
                    Bitmap bitmap = WisdomUtils.netToLocalBitmap(Variable.SETTING_USER_AVATAR);
                    if (bitmap != null)
                        locationImage = BitmapUtils.resizeBitmap(bitmap,50,50, 0);
                }
                if (locationImage!=null)
                    baiduMapUtils.initLocationMarker(locationImage);
            }
        }).start();
    }

    /**
     * Re-adds the avatar marker and requests a fix. The position and city are stored in static
     * WisdomMapApi fields; the city is later used by bus line searches.
     */
    private void getLocation() {
        if (locationImage!=null)
            baiduMapUtils.initLocationMarker(locationImage);

        baiduMapUtils.getLocation(new BaiduMapUtils.LocationListener() {
            @Override
            public void getLocationSuccess(BDLocation location) {
                WisdomMapApi.currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
                WisdomMapApi.currentLocationCity = location.getCity();

                LogUtil.e("hoge","定位信息："+location.getCity());
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackView(R.drawable.map_icon_navback_round,false);
    }

    @Override
    protected void onResume() {
        // Map lifecycle calls are forwarded only when the helper exists, which is not the case
        // after the early finish in onCreate.
        super.onResume();
        if (baiduMapUtils!=null)
            baiduMapUtils.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baiduMapUtils!=null)
            baiduMapUtils.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baiduMapUtils!=null)
            baiduMapUtils.onDestroy();
    }
}
