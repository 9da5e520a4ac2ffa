// Stand-in for com.tencent.map.geolocation.TencentLocationManager (Tencent location SDK, not served). It locates with what the device
// itself knows: the platform LocationManager's last fix from GPS or network. Without the user's privacy
// consent it refuses (4) as the SDK does; with no fix the listener hears ERROR_NETWORK.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;

    private static boolean userAgreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TencentLocationListener> listeners = new ArrayList<>();
    private int coordinateType = COORDINATE_TYPE_GCJ02;

    public TencentLocationManager(Context context) {
        this.context = context;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    /**
     * The type is stored but never applied: deliver always hands over WGS84 fixes, where the SDK
     * delivers in the chosen system, GCJ02 by default.
     */
    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    public void setMockEnable(boolean enable) {
    }

    public void setSystemCacheEnable(boolean enable) {
    }

    /**
     * request is ignored and the listener hears one fix, posted to the main thread; the SDK keeps
     * sending fixes at the request's interval until removeUpdates.
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        if (!userAgreePrivacy) {
            return 4;
        }
        listeners.add(listener);
        handler.post(() -> deliver(listener));
        return 0;
    }

    /**
     * looper is ignored, so the answer comes on the main thread rather than on the given looper's
     * thread.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return requestLocationUpdates(request, listener);
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.remove(listener);
        }
    }

    private void deliver(TencentLocationListener listener) {
        if (!listeners.contains(listener)) {
            return;
        }
        Location fix = lastKnown();
        if (fix == null) {
            listener.onLocationChanged(null, TencentLocation.ERROR_NETWORK, "no location available");
        } else {
            // a platform fix is WGS84; the caller converts it to the system it asked for
            listener.onLocationChanged(new Fix(fix, COORDINATE_TYPE_WGS84), TencentLocation.ERROR_OK, "OK");
        }
    }

    private Location lastKnown() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static final class Fix implements TencentLocation {
        private final Location location;
        private final int coordinateType;

        Fix(Location location, int coordinateType) {
            this.location = location;
            this.coordinateType = coordinateType;
        }

        public String getProvider() {
            return location.getProvider();
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public double getAltitude() {
            return location.getAltitude();
        }

        public float getAccuracy() {
            return location.getAccuracy();
        }

        public float getSpeed() {
            return location.getSpeed();
        }

        public float getBearing() {
            return location.getBearing();
        }

        public double getDirection() {
            return location.hasBearing() ? location.getBearing() : Double.NaN;
        }

        public int getCoordinateType() {
            return coordinateType;
        }

        public long getTime() {
            return location.getTime();
        }
    }
}
