// Stand-in for the Baidu Map SDK's CityInfo (can't be had): a city suggested when a keyword is found only outside the city searched.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city = "";
}
