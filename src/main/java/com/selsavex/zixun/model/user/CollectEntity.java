package com.selsavex.zixun.model.user;

/**
 * One tab of "my collections": its name and the page listing it.
 */
public class CollectEntity {

    public String collects_name;
    public String url;
}
