// Stand-in for CityPicker (can't be had): the province/city/district tree Gson reads from assets/area.json ({"dataList":[{"name":..,"cityList":[{"name":..,"areaList":[..]}]}]}); written from the app's calls.
package com.lljjcoder.citypickerview.model;

import java.util.List;

public class JsonArea {
    private List<Province> dataList;

    public List<Province> getDataList() {
        return dataList;
    }

    public static class Province {
        public String name;
        public List<City> cityList;
    }

    public static class City {
        public String name;
        public List<String> areaList;
    }
}
