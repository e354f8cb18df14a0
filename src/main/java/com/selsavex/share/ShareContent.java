/*
 * Mutable holder for one share's text, link and image sources; ShareManager requires the title and
 * description to be non-empty.
 */
package com.selsavex.share;

import android.graphics.Bitmap;

public final class ShareContent {

    /** 标题 */
    public String title;

    /** 内容 */
    public String description;

    /** 链接url */
    public String targetUrl;

    /** 分享的图片 */
    public Bitmap bitmap;

    /** 图片的本地路径 */
    public String imagePath;

    /** 分享的图片url地址 */
    public String imageUrl;
}
