package com.selsavex.tjj;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

/**
 * One tracking log kept for a batch send: its request id, the log's path ("action") and query
 * ("data"), and its send state.
 */
@Table(version = 1)
public class LogRecord {

    @Column(primaryKey = true)
    public String id;

    @Column
    public String action;

    @Column
    public String data;

    @Column
    public int state;

    public LogRecord() {
    }

    public LogRecord(String id, String action, String data, int state) {
        this.id = id;
        this.action = action;
        this.data = data;
        this.state = state;
    }
}
