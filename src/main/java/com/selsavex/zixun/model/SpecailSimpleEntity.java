package com.selsavex.zixun.model;

/**
 * A special collection as lists show it.
 */
public class SpecailSimpleEntity {

    private String id;
    private String title;
    private String img;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
