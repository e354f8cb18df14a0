/*
 * Shows a list dialog of share platforms, copies the given title, text, link and image into the
 * share library's ShareContent, and on a tap passes the tapped row's index to a new ShareManager.
 * The two shorter show overloads forward to the full one, the zixun one with the app icon and the
 * seven-argument one with no listener. The listener hears success or failure from the share
 * result, and cancel when the dialog is cancelled without a choice.
 */
package com.selsavex.zixun.share;

import android.app.Activity;
import android.app.AlertDialog;

import com.selsavex.share.ShareContent;
import com.selsavex.share.image.ShareManager;

/**
 * The share sheet: a list of the platforms ShareManager serves; the chosen row's index is
 * ShareManager's shareTo (0 WeChat, 1 WeChat timeline, 2 QQ, 3 QQ zone, 4 Weibo).
 */
public final class SharePop {

    /**
     * Row order is the index passed to ShareManager, so reordering or inserting an entry changes
     * which platform each row reaches.
     */
    private static final String[] PLATFORMS = {"微信好友", "朋友圈", "QQ", "QQ空间", "微博"};

    public interface ShareListener {
        void OnShareSuccess();

        void OnShareCancel();

        void OnShareFailed();
    }

    private SharePop() {
    }

    public static void show(Activity activity, String title, String desc, String link, String image,
                            String channel, int resId) {
        show(activity, title, desc, link, image, channel, resId, null);
    }

    /** The sheet for a zixun ShareContent (title, text, link, image), with the app icon. */
    public static void show(Activity activity, com.selsavex.zixun.ShareContent content) {
        // The zixun ShareContent is written with its full name because the import gives the simple
        // name to the share library's ShareContent.
        show(activity, content.title, content.description, content.link, content.imageUrl, "zixun",
                com.selsavex.zixun.R.drawable.ic_launcher);
    }

    public static void show(final Activity activity, String title, String desc, String link, String image,
                            String channel, final int resId, final ShareListener listener) {
        final ShareContent content = new ShareContent();
        content.title = title;
        content.description = desc;
        content.targetUrl = link;
        content.imageUrl = image;
        new AlertDialog.Builder(activity)
                .setItems(PLATFORMS, (dialog, which) -> {
                    boolean shared;
                    // An IllegalArgumentException thrown while creating the ShareManager or
                    // sharing is reported as a failure instead of escaping the click handler;
                    // other exceptions are not caught.
                    try {
                        shared = new ShareManager(activity, resId).share(which, content);
                    } catch (IllegalArgumentException e) {
                        shared = false;
                    }
                    if (listener != null) {
                        if (shared) {
                            listener.OnShareSuccess();
                        } else {
                            listener.OnShareFailed();
                        }
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.OnShareCancel();
                    }
                })
                .show();
    }
}
