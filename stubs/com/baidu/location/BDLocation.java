// Stand-in for the Baidu location SDK (served by no registry): one fix of a LocationClient.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float radius;
    private float direction = -1;
    private String city;
    private String coorType = "bd09ll";
    private List<Poi> poiList;
    /** The stand-in reports only fixes that it has, as satellite ones. */
    private int locType = TypeGpsLocation;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Heading in degrees, -1 when unknown. */
    public float getDirection() {
        return direction;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCoorType() {
        return coorType;
    }

    /** The places at the fix, when the option asked for them; else null. */
    public List<Poi> getPoiList() {
        return poiList;
    }

    void setPoiList(ArrayList<Poi> poiList) {
        this.poiList = poiList;
    }
}
