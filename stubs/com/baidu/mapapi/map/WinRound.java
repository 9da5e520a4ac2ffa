// Stand-in for com.baidu.mapapi.map.WinRound (Baidu map SDK, not served): a map view's box in screen pixels.
package com.baidu.mapapi.map;

public final class WinRound {
    public int left;
    public int right;
    public int top;
    public int bottom;

    public WinRound(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
