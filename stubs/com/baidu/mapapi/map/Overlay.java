// Stand-in for com.baidu.mapapi.map.Overlay (Baidu map SDK, not served): anything the map keeps until it is removed.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    BaiduMap owner;
    int zIndex;
    boolean visible = true;
    Bundle extraInfo;
    boolean removed;

    public int getZIndex() {
        return zIndex;
    }

    /**
     * Here setZIndex and setVisible only store the value; the SDK also redraws the overlay on the
     * map.
     */
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) {
                owner.removeOverlay(this);
            }
        }
    }
}
