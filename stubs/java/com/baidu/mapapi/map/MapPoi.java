// Stand-in for the Baidu Map SDK's MapPoi (can't be had): the type of the map's POI-click argument; the stand-in map has no POI layer.
package com.baidu.mapapi.map;

public final class MapPoi {
    private MapPoi() {
    }
}
