// Stand-in for the Baidu Map SDK's PoiInfo (can't be had): one place of a search answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name = "";
    public String address = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public LatLng location;
}
