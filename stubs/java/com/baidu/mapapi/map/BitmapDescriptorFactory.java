// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory (can't be had): makes a BitmapDescriptor of a resource id, usable before any Context exists.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
