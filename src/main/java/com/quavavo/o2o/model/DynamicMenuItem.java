package com.quavavo.o2o.model;

/**
 * One entry of a web page's title-bar menu (menu config "meunConfig").
 */
public class DynamicMenuItem {
    public String title;
    public String url;
    public String icon;
    public String minVersion;
}
