// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener (can't be had): receives geocoder answers on the main thread.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
