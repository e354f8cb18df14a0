package com.quavavo.o2o.common.model;

/**
 * The reply of sys/geocoder/site: the site (city) the location lies in.
 */
public class LocateResult {

    public Site site;

    public static class Site {
        public String areaname;
        public String tag;
    }
}
