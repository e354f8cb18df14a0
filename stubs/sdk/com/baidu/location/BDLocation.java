// Stand-in for the Baidu location SDK's BDLocation (not served by any registry). Without the
// location service a BDLocation only carries a failure type: no coordinates, address or POIs;
// the run tool's gps command makes a fix with coordinates and an address (LocationClient.setFix).
// The one-letter getters are the names the app's code calls.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String street;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public BDLocation(int locType, double latitude, double longitude, String province, String city, String street) {
        this(locType);
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.street = street;
    }

    public int getLocType() {
        return locType;
    }

    /** The location type, as getLocType. */
    public int f() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    /** Points of interest near the fix: none without one. */
    public List<Poi> a() {
        return null;
    }

    /** Latitude. */
    public double c() {
        return latitude;
    }

    /** Longitude. */
    public double d() {
        return longitude;
    }

    /** The province, as getProvince. */
    public String i() {
        return province;
    }

    /** The city, as getCity. */
    public String j() {
        return city;
    }

    /** The street, as getStreet. */
    public String k() {
        return street;
    }
}
