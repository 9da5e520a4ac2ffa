// Stand-in for com.baidu.mapapi.map.Polyline (Baidu map SDK, not served): a line on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    List<LatLng> points = new ArrayList<>();
    int color;
    int width;
    boolean dottedLine;
    List<BitmapDescriptor> textures;
    List<Integer> colors;
    int[] indexs;

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
    }

    public List<BitmapDescriptor> getTextureList() {
        return textures;
    }

    public void setIndexs(int[] indexs) {
        this.indexs = indexs;
    }
}
