// Stand-in for the Baidu Map SDK's PoiIndoorResult (can't be had): a result type of the listener; the app asks for no indoor search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
    private PoiIndoorResult() {
    }
}
