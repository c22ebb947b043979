// Stand-in for the Baidu Map SDK's LatLng (can't be had): a latitude/longitude value, latitude first.
package com.baidu.mapapi.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
