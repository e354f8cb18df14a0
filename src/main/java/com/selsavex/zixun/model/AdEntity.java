/*
 * Gson fills records from the splash-ad answer. Each AdItem maps image_url and round_type through
 * SerializedName and takes id and address by field name. With no setters, the entries are
 * read-only after parsing.
 */
package com.selsavex.zixun.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The splash ad (ad/quavavo/start): its records, the first of which is shown on the next start.
 */
public class AdEntity extends BaseEntity {

    /**
     * Stays null if the answer has no records key, so callers must check it before reading the
     * first entry.
     */
    private List<AdItem> records;

    public List<AdItem> getRecords() {
        return records;
    }

    public static class AdItem {
        private String id;
        @SerializedName("image_url")
        private String imageUrl;
        private String address;
        @SerializedName("round_type")
        private int roundType;

        public String getId() {
            return id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getAddress() {
            return address;
        }

        public int getRoundType() {
            return roundType;
        }
    }
}
