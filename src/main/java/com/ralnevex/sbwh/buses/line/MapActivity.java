/*
 * Draws a Baidu map marker for each station in the serializable "mapList" extra, converting each
 * point from GPS coordinates. It then centres the map at zoom 14 on the first station and posts
 * the "name" extra to bus/line.jsp with a LineInfoCallback. The MapView follows the activity's
 * pause, resume and destroy. Each resume sets the static needsRefresh flag, which DetailActivity
 * clears and acts on when it resumes.
 */
package com.ralnevex.sbwh.buses.line;

import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.loopj.android.http.RequestParams;
import com.ralnevex.common.network.HttpRequester;
import com.ralnevex.sbwh.R;
import com.ralnevex.sbwh.base.Base;
import com.ralnevex.sbwh.common.ApiUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公交线路地图
 */
public class MapActivity extends Base {

    MapView mapView = null;
    BaiduMap baiduMap = null;
    List lineStations;
    List markers = new ArrayList();
    private String lineName;
    public static boolean needsRefresh = false;

    public void loadLineInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("name", lineName);
        HttpRequester.post(ApiUrls.BUS_BASE_URL + "/bus/line.jsp", requestParams, new LineInfoCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        lineStations = (List) bundle.getSerializable("mapList");
        lineName = bundle.getString("name");
        // The Baidu SDK must be initialized before setContentView inflates the MapView.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.bus_line_map);
        mapView = (MapView) findViewById(R.id.bus_line_bmapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        BitmapDescriptor bitmap = null;
        // One marker icon is shared by every station.
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.bus_map_mark_bus_2x);

        for (int i = 0; i < lineStations.size(); i++) {
            Map temp = (Map) lineStations.get(i);
            CoordinateConverter converter = new CoordinateConverter();
            converter.from(CoordType.GPS);
            // LatLng takes latitude first, so "yzb" is read as latitude and "xzb" as longitude;
            // both values must be Double objects for the casts.
            converter.coord(new LatLng((Double) temp.get("yzb"), (Double) temp
                    .get("xzb")));
            LatLng sourceLatLng = converter.convert();
            OverlayOptions options = new MarkerOptions().position(sourceLatLng)
                    .icon(bitmap);
            baiduMap.addOverlay(options);
        }
        // The list needs at least one station, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        LatLng centerPoint = new LatLng((Double) ((Map) lineStations.get(0))
                .get("yzb"), (Double) ((Map) lineStations.get(0)).get("xzb"));
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().target(centerPoint)
                        .zoom(14).build());
        baiduMap.setMapStatus(mapStatusUpdate);
        loadLineInfo();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before super.onDestroy and the reference is then dropped.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    };

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Set on every resume, including the first, so DetailActivity refreshes once the user
        // returns from the map.
        needsRefresh = true;
        super.onResume();
    }
}
