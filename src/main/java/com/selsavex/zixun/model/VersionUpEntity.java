package com.selsavex.zixun.model;

/**
 * The version check's answer: status "100" when a newer version is out, with its download.
 */
public class VersionUpEntity extends BaseEntity {

    public String download_url;

    public String channel_code;

    public String version;
}
