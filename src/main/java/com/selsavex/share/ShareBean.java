/*
 * Plain holder for share content: title, target link, description, image URL, bitmap, disk path.
 */
package com.selsavex.share;

import android.graphics.Bitmap;

/**
 * 分享的Bean类
 */
public class ShareBean {
    public String title;
    public String targetUrl;
    public String description;
    public String imageUrl;
    public Bitmap bitmap;
    public String diskPath;

}
