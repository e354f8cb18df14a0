package com.selsavex.zixun;

import android.content.Context;

import com.selsavex.share.core.JiaShareResponse;
import com.selsavex.share.core.ShareHandler;

/**
 * The app's share entry: sets the platforms' keys through the share library's ShareHandler and
 * hands a {@link ShareContent} to the library's ShareManager (shareTo: 0 WeChat, 1 Moments, 2 QQ,
 * 3 QQ zone, 4 Weibo). Content the library refuses (no title or text) is reported as an error.
 */
public class ShareManager {

    private final ShareHandler handler;
    private final com.selsavex.share.image.ShareManager manager;

    public ShareManager(Context context, int resId) {
        handler = new ShareHandler(context, resId);
        manager = new com.selsavex.share.image.ShareManager(context, resId);
    }

    public void setWechatConfig(String appId, String appSecret) {
        handler.initWXHandler(appId, appSecret);
    }

    public void setWeiboConfig(String appKey, String appSecret, String redirectUrl) {
        handler.initSinaHandler(appKey, appSecret, redirectUrl);
    }

    public void setQqConfig(String appId, String appKey) {
        handler.initQQHandler(appId, appKey);
    }

    public void share(int shareTo, ShareContent content, ShareActionListener listener) {
        com.selsavex.share.ShareContent shareContent = new com.selsavex.share.ShareContent();
        shareContent.title = content.title;
        shareContent.description = content.description;
        shareContent.targetUrl = content.link;
        shareContent.imageUrl = content.imageUrl;
        shareContent.imagePath = content.localImagePath;
        try {
            manager.share(shareTo, shareContent);
        } catch (IllegalArgumentException e) {
            listener.onShareError(new JiaShareResponse(shareTo, -1, e.getMessage()));
        }
    }
}
