// Stand-in for the Baidu Map SDK's BitmapDescriptor (can't be had): names the drawable resource an icon comes from; needs no Context.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
