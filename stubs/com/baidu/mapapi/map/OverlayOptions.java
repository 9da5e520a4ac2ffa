// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu map SDK, not served): what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
