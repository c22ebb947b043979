// Stand-in for the Baidu Map SDK's PoiDetailSearchResult (can't be had): a result type of the listener; the app asks for no details.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
    private PoiDetailSearchResult() {
    }
}
