// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextOptions: a text label placed on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {
    public static final int ALIGN_LEFT = 1, ALIGN_RIGHT = 2, ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8, ALIGN_BOTTOM = 16, ALIGN_CENTER_VERTICAL = 32;

    private String text;
    private LatLng position;
    private int fontSize = 12;
    private int fontColor = 0xFF000000;

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions fontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextOptions fontColor(int fontColor) {
        this.fontColor = fontColor;
        return this;
    }

    /**
     * bgColor, align and zIndex ignore their arguments here, unlike the SDK, which keeps them for
     * the drawn label.
     */
    public TextOptions bgColor(int bgColor) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public TextOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        Text t = new Text();
        t.text = text;
        t.position = position;
        t.fontSize = fontSize;
        t.fontColor = fontColor;
        return t;
    }
}
