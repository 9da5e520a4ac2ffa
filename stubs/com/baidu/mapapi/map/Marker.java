// Stand-in for com.baidu.mapapi.map.Marker (Baidu map SDK, not served): a marker the map keeps until it is removed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private float rotate;
    private float alpha = 1f;
    private InfoWindow infoWindow;

    Marker(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        anchorX = options.getAnchorX();
        anchorY = options.getAnchorY();
        rotate = options.getRotate();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        extraInfo = options.getExtraInfo();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Setters here only store the new value; the Baidu SDK's Marker also updates the marker
     * already drawn on the map.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /**
     * Here the info window is only stored and never drawn, unlike the SDK, which shows it on the
     * map.
     */
    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public boolean isInfoWindowEnabled() {
        return infoWindow != null;
    }
}
