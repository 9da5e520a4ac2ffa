// Stand-in for the Baidu map demo's com.baidu.mapapi.overlayutil.BusLineOverlay: puts a bus line's stations on a
// map as markers and frames them.
package com.baidu.mapapi.overlayutil;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.busline.BusLineResult;

import java.util.ArrayList;
import java.util.List;

public class BusLineOverlay {
    private final BaiduMap map;
    private final int stationIcon;
    private BusLineResult result;
    private final List<Overlay> added = new ArrayList<>();

    /**
     * lineTexture, startIcon and endIcon are ignored, so only station markers are drawn, unlike
     * the demo's overlay, which also draws the route line.
     */
    public BusLineOverlay(Context context, BaiduMap map, int lineTexture, int stationIcon, int startIcon, int endIcon) {
        this.map = map;
        this.stationIcon = stationIcon;
    }

    public void setData(BusLineResult result) {
        this.result = result;
    }

    public void addToMap() {
        removeFromMap();
        if (result == null) return;
        for (BusLineResult.BusStation station : result.getStations()) {
            if (station.getLocation() == null) continue;
            MarkerOptions o = new MarkerOptions().position(station.getLocation()).title(station.getTitle());
            o.icon(stationIcon != 0 ? BitmapDescriptorFactory.fromResource(stationIcon) : BitmapDescriptorFactory.defaultMarker());
            added.add(map.addOverlay(o));
        }
    }

    public void removeFromMap() {
        for (Overlay o : added) o.remove();
        added.clear();
    }

    /** Moves the camera to the middle of the line's stations. */
    public void zoomToSpan() {
        if (result == null || result.getStations().isEmpty()) return;
        double lat = 0, lng = 0;
        int n = 0;
        for (BusLineResult.BusStation s : result.getStations()) {
            if (s.getLocation() == null) continue;
            lat += s.getLocation().latitude;
            lng += s.getLocation().longitude;
            n++;
        }
        // Unlike the demo's zoomToSpan, which fits every point in view through a bounds update,
        // this only moves the centre and keeps the zoom level.
        if (n > 0) map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / n, lng / n)));
    }
}
