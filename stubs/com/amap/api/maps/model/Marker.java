// Stand-in for com.amap.api.maps.model.Marker (AMap map SDK, not served): a marker the map keeps until it is removed.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Marker {
    private static int nextId;
    private final String id = "Marker" + (++nextId);
    private final MarkerOwner owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private String title;
    private String snippet;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float rotateAngle;
    private float alpha = 1f;
    private float zIndex;
    private boolean visible = true;
    private boolean infoWindowShown;
    private boolean infoWindowEnable = true;
    private boolean removed;
    private Object object;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;

    /** The map side that keeps markers: AMap implements it. */
    public interface MarkerOwner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    public Marker(MarkerOwner owner, MarkerOptions options) {
        this.owner = owner;
        setMarkerOptions(options);
    }

    public void setMarkerOptions(MarkerOptions options) {
        position = options.getPosition();
        icon = options.getIcon();
        icons = options.getIcons() == null ? new ArrayList<>() : new ArrayList<>(options.getIcons());
        title = options.getTitle();
        snippet = options.getSnippet();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        rotateAngle = options.getRotateAngle();
        alpha = options.getAlpha();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        infoWindowEnable = options.isInfoWindowEnable();
        infoWindowOffsetX = options.getInfoWindowOffsetX();
        infoWindowOffsetY = options.getInfoWindowOffsetY();
    }

    /** The marker's current state as options. */
    public MarkerOptions getOptions() {
        MarkerOptions options = new MarkerOptions().position(position).icon(icon);
        if (!icons.isEmpty()) {
            options.icons(icons);
        }
        return options.title(title).snippet(snippet)
                .anchor(anchorU, anchorV).rotateAngle(rotateAngle).alpha(alpha).zIndex(zIndex).visible(visible)
                .infoWindowEnable(infoWindowEnable).setInfoWindowOffset(infoWindowOffsetX, infoWindowOffsetY);
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        this.icons = new ArrayList<>(java.util.Collections.singletonList(icon));
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public void setInfoWindowOffset(int x, int y) {
        infoWindowOffsetX = x;
        infoWindowOffsetY = y;
    }

    public void showInfoWindow() {
        if (!removed && infoWindowEnable) {
            infoWindowShown = true;
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            owner.hideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            infoWindowShown = false;
            owner.removeMarker(this);
        }
    }

    public void destroy() {
        remove();
    }

    @Override
    public String toString() {
        return id + "@" + position;
    }
}
