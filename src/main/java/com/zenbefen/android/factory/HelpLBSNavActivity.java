/*
 * Shows a map screen that plans a route from the device's current position to a destination whose
 * name, lat and lng arrive in the launching bundle, then shows the trip duration, the distance
 * and, for transit, a taxi fare. onCreate builds the views and the map and search helpers, turns
 * the destination into eNode and asks for a location fix. The first fix sets sNode and triggers a
 * plan for the checked travel mode; later fixes only move sNode. Changing the mode clears the text
 * and plans again, and results come back through the SearchRoutePlanListener callbacks, which hand
 * the first route line to showTotalPrice. A header icon can also pass the destination to an
 * installed external map app through a URI intent.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcommunitystyle1.R;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.factory.util.Community1BaiduSearchUtil;
import com.zenbefen.android.factory.util.CommunityStyle1Util;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.ConvertUtils;

public class HelpLBSNavActivity extends BaseSimpleActivity implements BaiduMap.OnMapClickListener, BaiduMapUtils.LocationListener, Community1BaiduSearchUtil.SearchRoutePlanListener {
    private BaiduMapUtils mCommunity1BaiduMapUtils;
    private Community1BaiduSearchUtil mCommunity1BaiduSearchUtil;
    private RelativeLayout mHeader;
    private RadioGroup mGroup;
    private RadioButton mDriveBtn, mTransitBtn, mWalkBtn;
    private TextView mName, mInfo, mFee;

    private BaiduMap mBaiduMap;
    private Button mapZoomUp, mapZoomDown;
    private MapView mMapView;
    private ImageView mBackBtn, mLocationBtn;

    /**
     * Stays true until the first location fix arrives, so only that fix starts a route plan
     * automatically. Fixes asked for later through the locate button just replace sNode.
     */
    private boolean isRequest = true;
    /**
     * These are overwritten from the bundle in onCreate, so a missing key leaves null rather than
     * the empty default.
     */
    private String name = "", lat = "", lng = "";

    /**
     * sNode is the start point from the latest fix and eNode the destination. eNode stays null
     * when lat or lng is empty. A mode change before the first fix passes a null sNode to
     * getRoutePlan.
     */
    private PlanNode sNode, eNode;

    private ImageView gps_linkthrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_lbs_nav, false);
        // The action bar is hidden because the layout supplies its own header, detail_header, with
        // a back button.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        getViews();
        // The header color comes from the map config, falling back to white, and its alpha is set
        // from Variable.ACTIONBAR_ALPHA.
        mHeader.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff"));
        mHeader.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        setListeners();
        name = bundle.getString("name");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        mName.setText("我的位置   → " + name);
        // Precondition: lat and lng must be decimal strings, because Double.parseDouble throws on
        // anything else.
        if (!Util.isEmpty(lat) && !Util.isEmpty(lng)) {
            eNode = PlanNode.withLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        }
        // Route planning waits for this fix, which arrives through getLocationSuccess.
        getMyLocation();
    }

    private void getViews() {
        mHeader = (RelativeLayout) findViewById(R.id.detail_header);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeader.getLayoutParams();
        // The layout params are changed in place before the first layout pass, so the header is
        // pushed down by barHeight.
        params.topMargin = barHeight;
        mGroup = (RadioGroup) findViewById(R.id.lbs_nav_group);
        mDriveBtn = (RadioButton) findViewById(R.id.lbs_nav_drive_btn);
        mTransitBtn = (RadioButton) findViewById(R.id.lbs_nav_transit_btn);
        mWalkBtn = (RadioButton) findViewById(R.id.lbs_nav_walk_btn);
        mName = (TextView) findViewById(R.id.lbs_nav_name);
        mInfo = (TextView) findViewById(R.id.lbs_nav_info);
        mFee = (TextView) findViewById(R.id.lbs_nav_fee);
        mapZoomDown = (Button) findViewById(R.id.map_zoomdown);
        mapZoomUp = (Button) findViewById(R.id.map_zoomup);
        mLocationBtn = (ImageView) findViewById(R.id.lbs_nav_location);
        mBackBtn = (ImageView) findViewById(R.id.detail_header_left);
        mMapView = (MapView) findViewById(R.id.map_view);
        gps_linkthrid = (ImageView) findViewById(R.id.help_location_gps_linkthrid);

        // The map helper wraps this MapView. The lifecycle methods below forward to it, and the
        // search helper draws through it.
        mCommunity1BaiduMapUtils = BaiduMapUtils.getInstance(mMapView);


        mBaiduMap = mCommunity1BaiduMapUtils.getBaiduMap();

        mCommunity1BaiduSearchUtil = new Community1BaiduSearchUtil(mContext);
        mCommunity1BaiduSearchUtil.setMapUtilToSearch(mCommunity1BaiduMapUtils);
        // Registers this activity as the listener that receives the driving, transit, walking and
        // mass-transit results.
        mCommunity1BaiduSearchUtil.initRoutePlan(true, this);

    }

    private void setListeners() {
        mBackBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Old figures are cleared first, so nothing stale stays on screen while the new
                // search runs or when it returns no route line.
                mFee.setText("");
                mInfo.setText("");
                getRouteResult();
            }
        });
        mapZoomDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommunity1BaiduMapUtils.mapZoomOut();
            }
        });
        mapZoomUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCommunity1BaiduMapUtils.mapZoomIn();
            }
        });
        mLocationBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getMyLocation();
            }
        });

        // Opens the chooser with the destination fields, not with the current position.
        gps_linkthrid.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                showMapActionAlert(lat, lng, name);
            }
        });
    }

    private void getMyLocation() {//获取当前地理位置
        mCommunity1BaiduMapUtils.getLocation(this);
    }

    @Override
    public void onPause() {
        // Forwards pause and resume to the map helper, because the MapView needs these lifecycle
        // calls to manage its rendering.
        mCommunity1BaiduMapUtils.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mCommunity1BaiduMapUtils.onResume();
        super.onResume();
    }

    protected void onDestroy() {
        // Releases both the map helper and the search helper before the activity is torn down.
        mCommunity1BaiduMapUtils.onDestroy();
        mCommunity1BaiduSearchUtil.onDestory();
        super.onDestroy();
    }

    /**
     * The duration is multiplied by 1000 before formatting, so it is read as seconds; the distance
     * is read as metres. For example, 2500 m and 600 s show the formatted 600000 ms followed by
     * 2.5km. Both values must be positive, otherwise the info line is cleared. A fee of zero or
     * less clears the fee line; a positive fee is drawn as grey, orange and grey HTML runs.
     */
    private void showTotalPrice(float distance, float time, float fee) {//  距离、路途、出租价格
        if (distance > 0 && time > 0) {
            mInfo.setText(ConvertUtils.formatDuring(time * 1000) + "    " + ConvertUtils.round((distance / 1000f), 2) + "km");
        } else {
            mInfo.setText("");
        }
        if (fee > 0) {
            mFee.setText(Html.fromHtml("<font color='#9b9b9b'>打车约</font><font color='#ecaa46'>" + fee + "</font><font color='#9b9b9b'>元</font>"));
        } else {
            mFee.setText("");
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on any empty map spot dismisses an open info window.
        mBaiduMap.hideInfoWindow();
    }


    @Override
    public void getLocationSuccess(BDLocation location) {
        // Each fix replaces the start node, so the next mode change plans from the newest
        // position.
        sNode = PlanNode.withLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        if (isRequest) {
            isRequest = false;
            getRouteResult();
        }
    }

    /**
     * The checked button decides the mode code: drive sends 2 and transit sends 1. Walking, code
     * 0, is the fallback whenever neither of the other two is checked.
     */
    private void getRouteResult() {
        if (mDriveBtn.isChecked()) {
            mCommunity1BaiduSearchUtil.getRoutePlan(sNode, eNode, 2);
        } else if (mTransitBtn.isChecked()) {
            mCommunity1BaiduSearchUtil.getRoutePlan(sNode, eNode, 1);
        } else {
            mCommunity1BaiduSearchUtil.getRoutePlan(sNode, eNode, 0);
        }
    }


    /**
     * Mass-transit results are ignored, so the info and fee lines keep whatever they held.
     */
    @Override
    public void getMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void getDrivingRouteResult(DrivingRouteResult result) {
        if (result.getRouteLines() != null) {
            // Only the first route line is shown. A fee of 0 is passed, so driving results always
            // clear the fee line.
            DrivingRouteLine route = result.getRouteLines().get(0);
            if (route != null) {
                showTotalPrice(route.getDistance(), route.getDuration(), 0);
            }
        }
    }

    @Override
    public void getTransitRouteResult(TransitRouteResult result) {
        if (result.getRouteLines() != null) {
            TransitRouteLine route = result.getRouteLines().get(0);
            if (route != null) {
                // The taxi price is only available on transit lines. When it is absent, 0 is
                // passed and the fee line is cleared.
                showTotalPrice(route.getDistance(), route.getDuration(), route.getTaxitInfo() != null ? route.getTaxitInfo().getTotalPrice() : 0);
            }
        }
    }

    @Override
    public void getWalkingRouteResult(WalkingRouteResult result) {
        if (result.getRouteLines() != null) {
            WalkingRouteLine route = result.getRouteLines().get(0);
            if (route != null) {
                // Walking also passes a fee of 0, so only the duration and distance are shown.
                showTotalPrice(route.getDistance(), route.getDuration(), 0);
            }
        }
    }


    @Override
    public void left2Right() {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * An empty address falls back to the label 目的地. finalAddress exists because the anonymous
     * listener can only capture an effectively final variable, and address may be reassigned. Item
     * 0 launches the Baidu Map app and item 1 launches the app with package com.autonavi.minimap.
     * Any other index does nothing. Each branch first checks that the package is installed and
     * shows a toast otherwise.
     */
    private void showMapActionAlert(final String lat, final String lon, String address) {
        if (TextUtils.isEmpty(address)) {
            address = "目的地";
        }
        final String finalAddress = address;
        MMAlert.showAlert(mContext, "选择地图", getResources().getStringArray(R.array.select_map_item), null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        if (!CommunityStyle1Util.isAvilible(mContext, "com.baidu.BaiduMap")) {
                            showToast("请先安装百度地图");
                            break;
                        }
                        try {
                            // Asks the Baidu Map app for driving directions to the given
                            // coordinates, labelled with the address. Start-up exceptions are
                            // caught and printed, so a missing handler does not crash the screen.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("baidumap://map/direction?destination=latlng:" + lat + "," + lon + "|name:" + finalAddress + "&mode=driving"));

                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        if (!CommunityStyle1Util.isAvilible(mContext, "com.autonavi.minimap")) {
                            showToast("请先安装高德地图");
                            break;
                        }
                        try {
                            // The source coordinates are left blank and the source is labelled
                            // 我的位置, so only the destination coordinates and name are supplied.
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("androidamap://route?sourceApplication=appName&slat=&slon=&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + finalAddress + "&dev=0&t=2"));
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }
}
