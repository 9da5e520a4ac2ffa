// Stand-in for com.amap.api.maps.AMapOptions (AMap map SDK, not served): how a map fragment's map starts.
package com.amap.api.maps;

import android.os.Bundle;

import com.amap.api.maps.model.CameraPosition;

/**
 * Only these settings are kept; the SDK's AMapOptions also sets up the scale control, compass and
 * logo position.
 */
public class AMapOptions {
    boolean zoomControlsEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean tiltGesturesEnabled = true;
    int mapType = AMap.MAP_TYPE_NORMAL;
    CameraPosition camera;

    public AMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public AMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions tiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions mapType(int type) {
        mapType = type;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("zoomControlsEnabled", zoomControlsEnabled);
        if (camera != null) {
            bundle.putDoubleArray("camera", new double[]{camera.target.latitude, camera.target.longitude,
                    camera.zoom, camera.tilt, camera.bearing});
        }
        bundle.putBoolean("rotateGesturesEnabled", rotateGesturesEnabled);
        bundle.putBoolean("scrollGesturesEnabled", scrollGesturesEnabled);
        bundle.putBoolean("zoomGesturesEnabled", zoomGesturesEnabled);
        bundle.putBoolean("tiltGesturesEnabled", tiltGesturesEnabled);
        bundle.putInt("mapType", mapType);
        return bundle;
    }
}
