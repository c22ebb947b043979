// Stand-in for the Baidu Map SDK's GeoCodeResult (can't be had): the forward-geocode result type; the app asks for none.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    private GeoCodeResult() {
    }
}
