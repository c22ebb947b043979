// Stand-in for the Baidu Map SDK's PoiResult (can't be had): the places found, and the cities suggested for an ambiguous keyword; lists are never null.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    final List<PoiInfo> allPoi = new ArrayList<>();
    final List<CityInfo> suggestCityList = new ArrayList<>();

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }

    public List<CityInfo> getSuggestCityList() {
        return suggestCityList;
    }
}
