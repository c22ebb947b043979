// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (can't be had): the address found for a point; strings are never null.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    String address = "";
    String sematicDescription = "";
    final AddressComponent addressDetail = new AddressComponent();
    LatLng location;

    ReverseGeoCodeResult() {
    }

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
    }
}
