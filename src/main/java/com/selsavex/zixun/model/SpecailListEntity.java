/*
 * Gson fills records from the JSON key of the same name; it stays null if the key is absent.
 */
package com.selsavex.zixun.model;

import java.util.List;

/**
 * A page of special collections.
 */
public class SpecailListEntity extends BaseEntity {

    private List<SpecailSimpleEntity> records;

    public List<SpecailSimpleEntity> getRecords() {
        return records;
    }
}
