// Stand-in for com.amap.api.location.AMapLocationClient (AMap location SDK, not served). It locates with what the device itself
// knows: the platform LocationManager's last fix from GPS or network, reported in WGS84 (the callers convert).
// Without a fix the listener hears ERROR_CODE_FAILURE_LOCATION. Without the privacy consent the constructor
// throws, as the SDK does.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShow;
    private static boolean privacyContains;
    private static boolean privacyAgree;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) throws Exception {
        if (!(privacyShow && privacyContains && privacyAgree)) {
            throw new Exception("please call updatePrivacyShow and updatePrivacyAgree before using AMapLocationClient");
        }
        this.context = context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShow = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }

    public AMapLocation getLastKnownLocation() {
        Location fix = lastKnown();
        return fix == null ? null : toAMapLocation(fix);
    }

    private void deliver() {
        if (!started || listener == null) {
            return;
        }
        // Each delivery only re-reads the platform's cached fix, so repeated updates can repeat
        // one position; the SDK takes a fresh fix itself by GPS and network, and inside mainland
        // China it reports GCJ02 coordinates rather than WGS84.
        Location fix = lastKnown();
        AMapLocation result;
        if (fix == null) {
            result = new AMapLocation("lbs");
            result.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            result.setErrorInfo("no location available");
        } else {
            result = toAMapLocation(fix);
        }
        listener.onLocationChanged(result);
        // Only onceLocation and interval are read from the option here; the SDK also acts on the
        // location mode, address lookup and its other settings.
        if (started && !option.isOnceLocation() && option.getInterval() >= 1000) {
            handler.postDelayed(this::deliver, option.getInterval());
        }
    }

    private static AMapLocation toAMapLocation(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        location.setCoordType(AMapLocation.COORD_TYPE_WGS84);
        return location;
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
}
