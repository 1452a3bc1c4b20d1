// Stand-in for the Baidu search SDK (served by no registry): a place found by a search.
package com.baidu.mapapi.search.core;

import com.baidu.location.StandInPosition;
import com.baidu.mapapi.model.LatLng;

public class PoiInfo {

    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The place of the stand-in's location setting as a search result. */
    public static PoiInfo of(StandInPosition place) {
        PoiInfo info = new PoiInfo();
        info.name = place.name;
        // The coordinates joined by a comma, not the SDK's service-issued place id.
        info.uid = place.latitude + "," + place.longitude;
        info.address = place.address;
        info.city = place.city;
        info.location = new LatLng(place.latitude, place.longitude);
        return info;
    }
}
