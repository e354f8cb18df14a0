/*
 * Gson fills one ranking tab's id and name; the id is a string, and both stay null when their keys
 * are missing.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** A category tab of the replier ranking. */
public class ReplierCategoryEntity {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
