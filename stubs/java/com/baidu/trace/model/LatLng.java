// Stand-in for the Baidu Trace (Yingyan) SDK's LatLng (can't be had): a recorded point's latitude and longitude.
package com.baidu.trace.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
