package com.selsavex.zixun;

/**
 * What the statistics reports carry about the user: the city and the advertising id.
 */
public class TrackingAgent {

    private static final TrackingAgent INSTANCE = new TrackingAgent();

    private String city;
    private String oaid;

    public static TrackingAgent getInstance() {
        return INSTANCE;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
