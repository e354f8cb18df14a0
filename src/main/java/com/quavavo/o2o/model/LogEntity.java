package com.quavavo.o2o.model;

import info.breezes.orm.annotation.Column;
import info.breezes.orm.annotation.Table;

import java.io.Serializable;
import java.util.Date;

/**
 * A stored log entry (api_logs.db) waiting to be sent by LogService: crash or timing records.
 */
@Table(version = 1)
public class LogEntity implements Serializable {

    @Column(autoincrement = true, primaryKey = true)
    public long id;

    @Column
    public String type;

    @Column
    public Date startTime;

    @Column
    public Date endTime;

    @Column
    public long timeSpan;

    @Column
    public String description;

    @Column
    public String networkType;

    @Column
    public String appVersion;

    @Column
    public String channel;

    @Column
    public String deviceId;

    @Column
    public String product;

    /** 0 waiting, 1 being sent. */
    @Column(name = "send_status")
    public int sendStatus;
}
