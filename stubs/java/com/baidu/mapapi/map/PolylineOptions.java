// Stand-in for the Baidu Map SDK's PolylineOptions (can't be had): holds what it is given; BaiduMap.addOverlay makes a Polyline of it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private int width = 5;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(points, color, width);
    }
}
