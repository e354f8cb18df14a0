/*
 * Wraps the author category list parsed from "records"; the list is null when the key is absent,
 * so callers check it first.
 */
package com.selsavex.zixun.model.home.daren;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The author categories. */
public class AccountCategoryEntity extends BaseEntity {
    @SerializedName("records")
    private List<AccountCategoryBean> records;

    public List<AccountCategoryBean> getRecords() {
        return records;
    }
}
