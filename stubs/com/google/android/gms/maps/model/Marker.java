// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps SDK, not served): a marker the map keeps until it is removed.
package com.google.android.gms.maps.model;

/**
 * Every setter writes into the MarkerOptions this marker was made from, and the marker keeps that
 * same object. So one MarkerOptions used for two markers moves both, and later reuse starts from
 * the changed values. Google Maps only reads the options when the marker is made.
 */
public final class Marker {
    private static int nextId;
    private final String id = "Marker" + (++nextId);
    private final Owner owner;
    private MarkerOptions options;
    private boolean infoWindowShown;
    private boolean removed;

    /** The map side that keeps markers: GoogleMap implements it. */
    public interface Owner {
        void removeMarker(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setInfoWindowAnchor(float u, float v) {
        options.infoWindowAnchor(u, v);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
    }

    public float getRotation() {
        return options.getRotation();
    }

    public void setRotation(float rotation) {
        options.rotation(rotation);
    }

    public float getAlpha() {
        return options.getAlpha();
    }

    public void setAlpha(float alpha) {
        options.alpha(alpha);
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
    }

    public Object getTag() {
        return options.getTag();
    }

    public void setTag(Object tag) {
        options.tag(tag);
    }

    public void setInfoWindowOffset(int x, int y) {
        options.infoWindowOffset(x, y);
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable(enable);
    }

    public void showInfoWindow() {
        if (!removed && options.isInfoWindowEnable()) {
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

    @Override
    public String toString() {
        return id + "@" + getPosition();
    }
}
