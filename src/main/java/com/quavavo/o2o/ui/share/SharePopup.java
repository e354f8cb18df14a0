package com.quavavo.o2o.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;

/**
 * The share sheet: the user picks a channel and the share plug-in screen
 * (com.selsavex.share.ShareActivity, action "QQ" or "WEI_BO") shares title, text, link and
 * image there. Where the plug-in is not installed the sheet says so.
 */
public class SharePopup {

    private static final String SHARE_ACTIVITY = "com.selsavex.share.ShareActivity";
    private static final String[] ACTIONS = {"QQ", "WEI_BO"};

    private final Activity activity;
    private final int iconId;
    private String title;
    private String description;
    private String url;
    private String imageUrl;
    private String channel;
    private Bitmap thumbnail;

    public SharePopup(Activity activity) {
        this(activity, 0);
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

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbUrl(String path) {
        this.imageUrl = path;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.o2o_share_title)
                .setItems(R.array.o2o_share_channels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(ACTIONS[which]);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void share(String action) {
        Intent intent = new Intent(action);
        intent.setClassName(activity, SHARE_ACTIVITY);
        intent.putExtra("title", title == null ? activity.getString(R.string.app_name) : title);
        intent.putExtra("description", description);
        intent.putExtra("target", url);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("resId", iconId);
        intent.putExtra("channel", channel);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Toaster.show(activity.getString(R.string.o2o_share_unavailable));
        }
    }
}
