// Stand-in for the Baidu Map SDK's MarkerOptions (can't be had): holds what it is given; BaiduMap.addOverlay makes a Marker of it.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;
    private boolean draggable;
    private int yOffset;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions yOffset(int yOffset) {
        this.yOffset = yOffset;
        return this;
    }

    @Override
    Overlay create() {
        // draggable and yOffset are dropped here, so the Marker made has neither; a real SDK
        // marker can be dragged and is drawn shifted by yOffset.
        Marker marker = new Marker(position, icon);
        marker.extraInfo = extraInfo;
        return marker;
    }
}
