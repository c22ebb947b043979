// Stand-in for the Baidu Map SDK's BaiduMapOptions (can't be had): holds what it is given.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    private boolean rotateGesturesEnabled = true;
    private boolean compassEnabled = true;
    private int mapType = BaiduMap.MAP_TYPE_NORMAL;

    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }
}
