// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Text: a text label on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {
    String text;
    LatLng position;
    int fontSize;
    int fontColor;

    public String getText() {
        return text;
    }

    public LatLng getPosition() {
        return position;
    }
}
