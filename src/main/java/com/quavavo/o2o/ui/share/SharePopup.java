/*
 * Builds and runs the share sheet. setShareInfo, setPlatforms and the thumbnail setters fill the
 * fields; show then lists the offered platforms in a dialog, and the tapped row calls share. share
 * maps the platform index to a route: 0 and 1 go to WeChatShare (1 for moments), 2 and 3 go to the
 * plug-in's "QQ" action, and 4 goes to "WEI_BO". The fields are read only when a row is tapped,
 * not when the dialog opens.
 */
package com.quavavo.o2o.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;
import com.selsavex.share.WeChatShare;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet: the user picks one of the platforms the caller allows (one '1' or '0' each for
 * WeChat friends, WeChat moments, QQ, Qzone and Weibo); WeChat is shared through WeChatShare, the
 * others through the share plug-in screen (com.selsavex.share.ShareActivity, action "QQ", with
 * "shareTo" for Qzone, or "WEI_BO"), with title, text, link and image. Where the plug-in is not
 * installed the sheet says so.
 */
public class SharePopup {

    private static final String SHARE_ACTIVITY = "com.selsavex.share.ShareActivity";

    private final Activity activity;
    /**
     * The icon handed to WeChatShare and, as resId, to the plug-in. The one-argument constructor
     * uses the launcher icon.
     */
    private final int iconId;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String channel;
    private Bitmap thumbnail;
    /**
     * By default all five platforms are offered.
     */
    private String platforms = "11111";

    public SharePopup(Activity activity) {
        this(activity, R.drawable.ic_launcher);
    }

    public SharePopup(Activity activity, int iconId) {
        this.activity = activity;
        this.iconId = iconId;
    }

    public void setShareInfo(String title, String description, String url, String imageUrl, String channel) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.channel = channel;
    }

    public void setPlatforms(String platforms) {
        this.platforms = platforms;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Replaces the image address given to setShareInfo; whichever of the two calls comes last
     * wins.
     */
    public void setThumbUrl(String path) {
        this.imageUrl = path;
    }

    public void show(View anchor) {
        // The names are indexed like the platform string: entry i is offered when character i is
        // '1'.
        String[] names = activity.getResources().getStringArray(R.array.o2o_share_channels);
        // Maps each dialog row back to its platform index, because hidden platforms leave gaps.
        // For example, with "10101" the rows are platforms 0, 2 and 4, so tapping row 1 shares to
        // QQ (2).
        final List<Integer> offered = new ArrayList<Integer>();
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < names.length; i++) {
            if (platforms.charAt(i) == '1') {
                offered.add(i);
                items.add(names[i]);
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.o2o_share_title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(offered.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void share(int platform) {
        // Indices 0 and 1 are the two WeChat targets, and loadThumbnailAndSend gets true only for
        // 1 (moments).
        if (platform < 2) {
            WeChatShare weChat = new WeChatShare(activity, iconId);
            weChat.title = title == null ? activity.getString(R.string.app_name) : title;
            weChat.description = description;
            weChat.targetUrl = url;
            weChat.imageUrl = imageUrl;
            weChat.thumbnail = thumbnail;
            weChat.loadThumbnailAndSend(platform == 1);
            return;
        }
        // Indices 2 and 3 share the "QQ" action and differ only in shareTo, which is true for 3
        // (Qzone). Index 4 uses "WEI_BO" with shareTo false.
        Intent intent = new Intent(platform == 4 ? "WEI_BO" : "QQ");
        intent.putExtra("shareTo", platform == 3);
        intent.setClassName(activity, SHARE_ACTIVITY);
        intent.putExtra("title", title == null ? activity.getString(R.string.app_name) : title);
        intent.putExtra("description", description);
        intent.putExtra("target", url);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("resId", iconId);
        intent.putExtra("channel", channel);
        // startActivity throws when no activity with that class name is installed, so that failure
        // becomes a toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toaster.show(activity.getString(R.string.o2o_share_unavailable));
        }
    }
}
