// Stand-in for com.baidu.mapapi.map.UiSettings (Baidu map SDK, not served): which gestures and controls
// the map allows; the flags are kept and read back.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean rotateGesturesEnabled = true;
    private boolean compassEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean overlookingGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean doubleClickZoomEnabled = true;
    private boolean twoTouchClickZoomEnabled = true;

    public boolean isRotateGesturesEnabled() { return rotateGesturesEnabled; }
    public void setRotateGesturesEnabled(boolean enabled) { rotateGesturesEnabled = enabled; }
    public boolean isCompassEnabled() { return compassEnabled; }
    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
    public boolean isScrollGesturesEnabled() { return scrollGesturesEnabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGesturesEnabled = enabled; }
    public boolean isOverlookingGesturesEnabled() { return overlookingGesturesEnabled; }
    public void setOverlookingGesturesEnabled(boolean enabled) { overlookingGesturesEnabled = enabled; }
    public boolean isZoomGesturesEnabled() { return zoomGesturesEnabled; }
    public void setZoomGesturesEnabled(boolean enabled) { zoomGesturesEnabled = enabled; }
    public boolean isDoubleClickZoomEnabled() { return doubleClickZoomEnabled; }
    public void setDoubleClickZoomEnabled(boolean enabled) { doubleClickZoomEnabled = enabled; }
    public boolean isTwoTouchClickZoomEnabled() { return twoTouchClickZoomEnabled; }
    public void setTwoTouchClickZoomEnabled(boolean enabled) { twoTouchClickZoomEnabled = enabled; }
}
