// Stand-in for the Baidu Location SDK's BDLocation (can't be had): one fix of the location stand-in; strings are never null.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;

    BDLocation(double latitude, double longitude, String province, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return 10f;
    }

    /** Heading in degrees; the stand-in device does not move. */
    public float getDirection() {
        return 0f;
    }

    public double getAltitude() {
        return 0.0;
    }

    /** km/h; the stand-in device does not move. */
    public float getSpeed() {
        return 0f;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
