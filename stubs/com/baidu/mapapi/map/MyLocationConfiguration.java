// Stand-in for the Baidu map SDK (served by no registry): how a BaiduMap shows the user's position
// (NORMAL: a dot, or the custom image, that does not move the camera).
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final BitmapDescriptor customMarker;

    /**
     * The stub drops mode and enableDirection, which the Baidu SDK keeps.
     */
    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.customMarker = customMarker;
    }
}
