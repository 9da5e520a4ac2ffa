// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK, not served). It draws nothing: it keeps the
// overlays and the map status that callers give it, answers their queries from them, and calls the listeners as
// the SDK does for changes made through the API.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    private final List<Overlay> overlays = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12, 0, 0, null);
    private int mapType = MAP_TYPE_NORMAL;
    private float minZoomLevel = 4;
    private float maxZoomLevel = 21;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private int width;
    private int height;
    private boolean loaded;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;
    private OnMapLoadedCallback loadedCallback;
    private InfoWindow infoWindow;

    public BaiduMap() {
    }

    BaiduMap(MapView view) {
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private OnMyLocationClickListener myLocationClickListener;

    public void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
        myLocationClickListener = listener;
    }

    /** A tap on the location dot, as the touch layer reports it. */
    public boolean performMyLocationClick() {
        return myLocationClickListener != null && myLocationClickListener.onMyLocationClick();
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return myLocationConfiguration;
    }

    /** Screen points and coordinates of the current status, on a Web Mercator plane as the SDK's. */
    public Projection getProjection() {
        return new Projection(status, width, height);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double dx = (bounds.northeast.longitude - bounds.southwest.longitude) / 360 * 256;
        double sinN = Math.sin(Math.toRadians(bounds.northeast.latitude));
        double sinS = Math.sin(Math.toRadians(bounds.southwest.latitude));
        double dy = (Math.log((1 + sinN) / (1 - sinN)) - Math.log((1 + sinS) / (1 - sinS))) / (4 * Math.PI) * 256;
        double zx = dx <= 0 ? 21 : Math.log(width / dx) / Math.log(2);
        double zy = dy <= 0 ? 21 : Math.log(height / dy) / Math.log(2);
        return (float) Math.max(4, Math.min(21, Math.min(zx, zy)));
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (!loaded) {
            loaded = true;
            handler.post(() -> {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            });
        }
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.owner = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions o : options) {
            added.add(addOverlay(o));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && (bounds == null || bounds.contains(((Marker) overlay).getPosition()))) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
    }

    /** The current status, with the box the view shows around its target. */
    public MapStatus getMapStatus() {
        MapStatus current = new MapStatus(status.target, status.zoom, status.rotate, status.overlook, visibleBounds());
        current.winRound = new WinRound(0, width, 0, height);
        return current;
    }

    private LatLngBounds visibleBounds() {
        double scale = 256 * Math.pow(2, status.zoom);
        double halfW = Math.max(1, width) / 2.0 / scale * 360;
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        double halfH = Math.max(1, height) / 2.0 / scale;
        double north = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y - halfH)))));
        double south = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + halfH)))));
        return new LatLngBounds.Builder()
                .include(new LatLng(north, status.target.longitude + halfW))
                .include(new LatLng(south, status.target.longitude - halfW))
                .build();
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update);
    }

    /**
     * The duration is ignored in this stub and the status changes at once, unlike the SDK, which
     * animates the change over durationMs.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        changeStatus(update);
    }

    private void changeStatus(MapStatusUpdate update) {
        MapStatus next = update.change.apply(status, width, height);
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, next.zoom));
        status = new MapStatus(next.target, zoom, next.rotate, next.overlook, null);
        // As the SDK, the listener hears of the change from the map's own loop, after the call.
        handler.post(this::notifyStatusChange);
    }

    private void notifyStatusChange() {
        if (statusChangeListener != null) {
            MapStatus current = getMapStatus();
            statusChangeListener.onMapStatusChangeStart(current);
            statusChangeListener.onMapStatusChangeStart(current, 3);
            statusChangeListener.onMapStatusChange(current);
            statusChangeListener.onMapStatusChangeFinish(current);
        }
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoomLevel = max;
        minZoomLevel = min;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    private MyLocationConfiguration myLocationConfiguration;

    /** Keeps how the location is shown (the SDK's own spelling). */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return myLocationConfiguration;
    }

    /** The newer spelling of setMyLocationConfigeration. */
    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    private MyLocationData locationData;

    /** Keeps the user's position for the location layer. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /**
     * This does nothing in this stub, unlike the SDK, which shows or hides the base map's place
     * labels.
     */
    public void showMapPoi(boolean show) {
    }

    /**
     * The padding is ignored in this stub, so the status box and fitted bounds use the whole view,
     * unlike the SDK, which moves the map's centre and controls inward by it.
     */
    public void setViewPadding(int left, int top, int right, int bottom) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(callback::onMapLoaded);
        }
    }

    /** A tap on a marker, as the touch layer reports it. */
    public boolean performMarkerClick(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A tap on the map at a point, as the touch layer reports it. */
    public void performMapClick(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }
}
