// Stand-in for the Baidu Map SDK's MyLocationConfiguration (can't be had): how the my-location layer shows; FOLLOWING makes the map follow the data.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    public enum LocationMode {
        FOLLOWING
    }
}
