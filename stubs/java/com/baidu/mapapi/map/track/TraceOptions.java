// Stand-in for the Baidu Map SDK's TraceOptions (can't be had): holds what it is given for a TraceOverlay.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters store their value and return this; points keeps its own copy of the list, and
 * TraceOverlay reads animationTime, animate and points.
 */
public final class TraceOptions {
    int animationTime = 300;
    boolean animate;
    private TraceAnimateType animationType;
    private int color = 0xff000000;
    private int width = 5;
    List<LatLng> points = new ArrayList<>();
    private boolean trackMove;

    public TraceOptions animationTime(int milliseconds) {
        animationTime = milliseconds;
        return this;
    }

    public TraceOptions animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public TraceOptions animationType(TraceAnimateType type) {
        animationType = type;
        return this;
    }

    public TraceOptions color(int color) {
        this.color = color;
        return this;
    }

    public TraceOptions width(int width) {
        this.width = width;
        return this;
    }

    public TraceOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    public TraceOptions setTrackMove(boolean trackMove) {
        this.trackMove = trackMove;
        return this;
    }

    public enum TraceAnimateType {
        TraceOverlayAnimationEasingCurveLinear
    }
}
