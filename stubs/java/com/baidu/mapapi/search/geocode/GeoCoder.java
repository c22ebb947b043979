// Stand-in for the Baidu Map SDK's GeoCoder (can't be had; its server can't be reached): reverse-geocodes a point to the nearest of the stand-in places, answering on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        PoiInfo nearest = null;
        double nearestDistance = 0;
        if (option.location != null) {
            for (PoiInfo place : Places.all()) {
                double distance = DistanceUtil.getDistance(option.location, place.location);
                if (nearest == null || distance < nearestDistance) {
                    nearest = place;
                    nearestDistance = distance;
                }
            }
        }
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.address = nearest.address;
            result.sematicDescription = nearest.name + "附近" + Math.round(nearestDistance) + "米";
            result.addressDetail.province = nearest.province;
            result.addressDetail.city = nearest.city;
            result.addressDetail.district = nearest.area;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    /** Releases the search: its listener is dropped, so no answer is delivered after it. */
    public void destroy() {
        listener = null;
    }
}
