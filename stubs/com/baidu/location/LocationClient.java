// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served). It locates with what the device itself knows:
// the platform LocationManager's last fix from GPS or network, reported as a GPS or network fix in wgs84
// (the callers convert). Without a fix it reports TypeCriteriaException; without privacy consent it throws
// as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private BDLocation last;

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("Please call setAgreePrivacy(true) before using LocationClient");
        }
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public BDLocation getLastKnownLocation() {
        return last;
    }

    public void start() {
        started = true;
        handler.post(this::deliver);
    }

    public int requestLocation() {
        handler.post(this::deliver);
        // This always returns 0 here; the real method returns other codes, for example when the
        // client is not started, and here deliver then does nothing.
        return 0;
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        BDLocation result = new BDLocation();
        // Only the cached last fix is used, so no fresh fix is requested and an old one is
        // reported as current; no address is ever filled in.
        Location fix = lastKnown();
        if (fix == null) {
            result.setLocType(BDLocation.TypeCriteriaException);
            result.setLocTypeDescription("no location available");
        } else {
            boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
            result.setLocType(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
            result.setLocTypeDescription(gps ? "GPS location successful" : "NetWork location successful");
            // The result is wgs84 whatever the option's coorType asks for, and that option
            // defaults to gcj02; the real SDK returns the type asked for.
            result.setCoorType("wgs84");
            result.setLatitude(fix.getLatitude());
            result.setLongitude(fix.getLongitude());
            if (fix.hasAccuracy()) {
                result.setRadius(fix.getAccuracy());
            }
            if (fix.hasAltitude()) {
                result.setAltitude(fix.getAltitude());
            }
            if (fix.hasSpeed()) {
                result.setSpeed(fix.getSpeed());
            }
            if (fix.hasBearing()) {
                result.setDirection(fix.getBearing());
            }
            last = result;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
        if (started && !option.isOnceLocation() && option.getScanSpan() >= 1000) {
            handler.postDelayed(this::deliver, option.getScanSpan());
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
}
