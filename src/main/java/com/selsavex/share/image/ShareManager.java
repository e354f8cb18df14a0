/*
 * Entry point that checks a ShareContent and sends it by numeric target. Codes 0 and 1 go directly
 * to WeChatShare as a chat or timeline share. Codes 2 and 3 start ShareActivity with action "QQ",
 * and code 4 starts it with action "WEI_BO"; the content goes in as intent extras. Any other code
 * only shows a toast.
 */
package com.selsavex.share.image;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.selsavex.share.ShareActivity;
import com.selsavex.share.ShareContent;
import com.selsavex.share.WeChatShare;

import java.io.File;

public final class ShareManager {

    private Context context;

    /**
     * Passed to WeChatShare as the default thumbnail resource and sent to the Weibo path as the
     * "resId" extra.
     */
    private int resId;

    public ShareManager(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public final boolean share(int shareTo, ShareContent shareContent) {

        // TextUtils.isEmpty rejects both null and "", so an empty title also throws despite the
        // message.
        if(TextUtils.isEmpty(shareContent.title)) {
            throw new IllegalArgumentException("title must not be null.");
        }

        if(TextUtils.isEmpty(shareContent.description)) {
            throw new IllegalArgumentException("description must not be null.");
        }

        switch (shareTo) {
            case 0:
            case 1:
                WeChatShare wxShare = new WeChatShare(context, resId);
                wxShare.title = shareContent.title;
                wxShare.targetUrl = shareContent.targetUrl;
                // Only the first usable image source is copied: a bitmap with positive width, then
                // an existing file, then a non-empty URL. This matches the order
                // loadThumbnailAndSend checks them in.
                if(shareContent.bitmap != null && shareContent.bitmap.getWidth() > 0) {
                    wxShare.thumbnail = shareContent.bitmap;
                } else if(shareContent.imagePath != null && new File(shareContent.imagePath).exists()) {
                    wxShare.imagePath = shareContent.imagePath;
                } else if(!TextUtils.isEmpty(shareContent.imageUrl)) {
                    wxShare.imageUrl = shareContent.imageUrl;
                }
                wxShare.description = shareContent.description;
                // Code 0 sends false, a chat share; code 1 sends true, a timeline share.
                wxShare.loadThumbnailAndSend(shareTo != 0);
                break;

            case 2:
            case 3:
                Intent intent = new Intent(context, ShareActivity.class);
                intent.setAction("QQ");
                intent.putExtra("title", shareContent.title);
                intent.putExtra("description", shareContent.description);
                intent.putExtra("target", shareContent.targetUrl);
                intent.putExtra("imageUrl", shareContent.imageUrl);
                // Code 2 puts false and code 3 puts true.
                intent.putExtra("shareTo", shareTo != 2);
                context.startActivity(intent);
                break;

            case 4:
                Intent intent1 = new Intent(context, ShareActivity.class);
                intent1.setAction("WEI_BO");
                intent1.putExtra("resId", resId);
                intent1.putExtra("title", shareContent.title);
                intent1.putExtra("description", shareContent.description);
                intent1.putExtra("target", shareContent.targetUrl);
                intent1.putExtra("imageUrl", shareContent.imageUrl);
                // Here shareTo is 4, so this extra is always true.
                intent1.putExtra("shareTo", shareTo != 2);
                context.startActivity(intent1);
                break;

            default:
                Toast.makeText(context, "unsupported type: " + shareTo,  Toast.LENGTH_SHORT).show();
                break;
        }

        // True is returned for every code that does not throw, including unsupported ones, and
        // before any asynchronous WeChat download has finished.
        return true;
    }
}
