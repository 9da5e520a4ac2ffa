// Stand-in for com.baidu.mapapi.map.PolylineOptions (Baidu map SDK, not served): a line's points, look and
// per-segment textures or colours.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    public enum LineJoinType { LineJoinBevel, LineJoinMiter, LineJoinRound, LineJoinBerzier }

    public enum LineCapType { LineCapButt, LineCapRound }

    private List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;
    private int width = 5;
    private boolean dottedLine;
    private int zIndex;
    private List<BitmapDescriptor> textures;
    private List<Integer> textureIndex;
    private List<Integer> colors;

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * lineJoinType and lineCapType ignore their argument in this stub, unlike the SDK's options,
     * which keep the join and cap style for the drawn line.
     */
    public PolylineOptions lineJoinType(LineJoinType type) {
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions customTextureList(List<BitmapDescriptor> textures) {
        this.textures = textures;
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> index) {
        this.textureIndex = index;
        return this;
    }

    public PolylineOptions colorsValues(List<Integer> colors) {
        this.colors = colors;
        return this;
    }

    @Override
    Overlay createOverlay() {
        Polyline line = new Polyline();
        line.points = new ArrayList<>(points);
        line.color = color;
        line.width = width;
        line.dottedLine = dottedLine;
        line.zIndex = zIndex;
        line.textures = textures;
        line.colors = colors;
        if (textureIndex != null) {
            line.indexs = new int[textureIndex.size()];
            for (int i = 0; i < line.indexs.length; i++) line.indexs[i] = textureIndex.get(i);
        }
        return line;
    }
}
