/*
 * One author category parsed by Gson, pairing an int id with its display name; the id is 0 when
 * missing.
 */
package com.selsavex.zixun.model.home.daren;

import com.google.gson.annotations.SerializedName;

/** A category of authors. */
public class AccountCategoryBean {
    @SerializedName("id")
    private int id;
    @SerializedName("category_name")
    private String categoryName;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
