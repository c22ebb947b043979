// Stand-in for the Baidu Trace (Yingyan) SDK's LatestPoint (can't be had): a recorded point and its time in seconds.
package com.baidu.trace.api.track;

import com.baidu.trace.model.LatLng;

public class LatestPoint {
    private final LatLng location;
    private final long locTime;

    public LatestPoint(LatLng location, long locTime) {
        this.location = location;
        this.locTime = locTime;
    }

    public LatLng getLocation() {
        return location;
    }

    public long getLocTime() {
        return locTime;
    }
}
