/*
 * Opens the share sheet for one link, either in one static call or through Builder. Builder
 * collects the title, description, link, image address and channel and passes them on unchanged.
 * Both routes end in the private show, which creates a SharePopup, fills it, sets which platforms
 * it offers and shows it. When no platform string is given, all five platforms are offered.
 */
package com.quavavo.o2o.ui.share;

import android.app.Activity;
import android.view.View;

/**
 * The share sheet opened from a builder or in one call; the sheet itself is {@link SharePopup}.
 */
public final class SharePop {

    /**
     * Holds only static entry points, so no instance is made.
     */
    private SharePop() {
    }

    public static void show(Activity activity, String title, String description, String url, String imageUrl, String channel) {
        // "11111" turns on all five platforms, one character each in SharePopup's platform order.
        show(activity, title, description, url, imageUrl, channel, "11111");
    }

    private static void show(Activity activity, String title, String description, String url, String imageUrl, String channel, String platforms) {
        SharePopup popup = new SharePopup(activity);
        popup.setShareInfo(title, description, url, imageUrl, channel);
        popup.setPlatforms(platforms);
        popup.show(new View(activity));
    }

    /**
     * Fields left unset stay null. A null title becomes the app name when the share is sent, and
     * the other null fields are passed on as null.
     */
    public static final class Builder {
        private final Activity activity;
        private String title;
        private String description;
        private String shareUrl;
        private String imageUrl;
        private String channel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Offers every platform, like the six-argument SharePop.show.
         */
        public void show() {
            SharePop.show(activity, title, description, shareUrl, imageUrl, channel);
        }

        /** Shows the sheet with the page's choice of platforms (see {@link SharePopup#setPlatforms}). */
        public void show(String platforms) {
            SharePop.show(activity, title, description, shareUrl, imageUrl, channel, platforms);
        }
    }
}
