// Stand-in for the Baidu Trace (Yingyan) SDK's DistanceResponse (can't be had): metres ridden over the recorded points asked for.
package com.baidu.trace.api.track;

public class DistanceResponse {
    private final double distance;

    public DistanceResponse(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
}
