// Stand-in for the Baidu location SDK's BDLocation (not served by any registry). Without the
// location service a BDLocation only carries a failure type: no coordinates, address or POIs.
// The one-letter getters are the names the app's code calls.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;

    public BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    /** The location type, as getLocType. */
    public int f() {
        return locType;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    /** Points of interest near the fix: none without one. */
    public List<Poi> a() {
        return null;
    }

    /** Latitude. */
    public double c() {
        return 0.0;
    }

    /** Longitude. */
    public double d() {
        return 0.0;
    }

    public String i() {
        return null;
    }

    public String j() {
        return null;
    }

    public String k() {
        return null;
    }
}
