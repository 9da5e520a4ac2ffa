// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (no map engine here): a view that holds one
// BaiduMap, which keeps the markers and the camera it is given; nothing is drawn but its background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(0xFFE8E4D8);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E4D8);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.setSize(w, h);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /**
     * This stub has no controls, so these calls do nothing, unlike the SDK, which shows or hides
     * them.
     */
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }
}
