// Stand-in for the Baidu location SDK's point of interest (not served by any registry).
package com.baidu.location;

public class Poi {
    private final String name;

    public Poi(String name) {
        this.name = name;
    }

    /** The name of the place. */
    public String c() {
        return name;
    }
}
