// Stand-in for the Baidu Map SDK's PoiSearch (can't be had; its server can't be reached): searches the stand-in places by keyword and city, or by distance, answering on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PoiSearch {
    /** Places in one answer, as one page of the real service. */
    private static final int PAGE_CAPACITY = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Places whose name or address holds the keyword, in the city given (an empty city matches all).
     * None there but some elsewhere: AMBIGUOUS_KEYWORD with those and their cities, unless cityLimit.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        String keyword = option.keyword == null ? "" : option.keyword.trim();
        String city = option.city == null ? "" : option.city;
        List<PoiInfo> inCity = new ArrayList<>();
        List<PoiInfo> elsewhere = new ArrayList<>();
        for (PoiInfo place : Places.all()) {
            if (!place.name.contains(keyword) && !place.address.contains(keyword)) {
                continue;
            }
            if (place.city.contains(city) || city.contains(place.city)) {
                inCity.add(place);
            } else {
                elsewhere.add(place);
            }
        }
        PoiResult result = new PoiResult();
        if (!inCity.isEmpty()) {
            addPage(result, inCity);
        } else if (!elsewhere.isEmpty() && !option.cityLimit) {
            result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
            addPage(result, elsewhere);
            Set<String> cities = new LinkedHashSet<>();
            for (PoiInfo place : elsewhere) {
                cities.add(place.city);
            }
            for (String name : cities) {
                CityInfo info = new CityInfo();
                info.city = name;
                result.suggestCityList.add(info);
            }
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        deliver(result);
        return true;
    }

    /** Places nearest the location first; with radiusLimit only those within the radius. */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        PoiResult result = new PoiResult();
        List<PoiInfo> found = new ArrayList<>();
        if (option.location != null) {
            for (PoiInfo place : Places.all()) {
                if (!option.radiusLimit || DistanceUtil.getDistance(option.location, place.location) <= option.radius) {
                    found.add(place);
                }
            }
            found.sort(Comparator.comparingDouble(place -> DistanceUtil.getDistance(option.location, place.location)));
        }
        if (found.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            addPage(result, found);
        }
        deliver(result);
        return true;
    }

    private static void addPage(PoiResult result, List<PoiInfo> places) {
        result.allPoi.addAll(places.subList(0, Math.min(PAGE_CAPACITY, places.size())));
    }

    private void deliver(final PoiResult result) {
        handler.post(() -> {
            if (listener != null) {
                listener.onGetPoiResult(result);
            }
        });
    }
}
