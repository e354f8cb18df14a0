package com.quavavo.o2o.model.main;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * An area of the bundled area table (qijiacore.db): its code, name and the code of the area it
 * lies in (0 for a province).
 */
@Table(version = 1)
public class Areas {

    @Column(primaryKey = true)
    private int code;

    @Column
    private String name;

    @Column
    private int parent;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }
}
