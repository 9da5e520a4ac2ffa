// Stand-in for com.baidu.mapapi.map.TextureMapView (Baidu map SDK, not served): the MapView stand-in built
// from BaiduMapOptions, which it applies to its map; the logo position is kept.
package com.baidu.mapapi.map;

import android.content.Context;

public class TextureMapView extends MapView {
    private LogoPosition logoPosition = LogoPosition.logoPostionleftBottom;

    public TextureMapView(Context context) {
        this(context, new BaiduMapOptions());
    }

    public TextureMapView(Context context, BaiduMapOptions options) {
        super(context);
        BaiduMap map = getMap();
        map.setMapType(options.mapType);
        UiSettings settings = map.getUiSettings();
        settings.setOverlookingGesturesEnabled(options.overlookingGesturesEnabled);
        settings.setZoomGesturesEnabled(options.zoomGesturesEnabled);
        settings.setScrollGesturesEnabled(options.scrollGesturesEnabled);
        settings.setRotateGesturesEnabled(options.rotateGesturesEnabled);
    }

    /**
     * The position is only stored here, unlike the SDK, which moves the logo on the view.
     */
    public void setLogoPosition(LogoPosition position) {
        logoPosition = position;
    }

    public LogoPosition getLogoPosition() {
        return logoPosition;
    }
}
