package com.quavavo.o2o.widget.citychange;

/**
 * One choice of the single-wheel picker: its code and the name shown.
 */
public class City {
    public String code;
    public String name;

    public City(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
