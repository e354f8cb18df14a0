/*
 * Holds one picture record as deserialised by fastjson; JSONField maps img_num, keywords_int and
 * img_info onto camel-case fields. Width and height come from img_info, a "width,height" text, and
 * fall back to stored values that start at 200 each. setImgInfo copies the parsed positive numbers
 * into those stored values. The getters reparse img_info on every call, so a malformed or
 * non-positive part falls back to the last good stored value.
 */
package com.quavavo.o2o.ui.imgs.vo;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.quavavo.o2o.common.log.Logger;

public class PicBean {

    private String id;
    private String url;
    private String title;
    private String thumb;
    @JSONField(name = "img_num")
    private String imgNum;
    private String keywords;
    @JSONField(name = "keywords_int")
    private String keywordsInt;
    private int fav;
    /**
     * Fallback returned by getWidth when img_info has no usable first number; setImgInfo and
     * setWidth overwrite it.
     */
    private int width = 200;// 宽度
    private int height = 200;// 高度

    @JSONField(name = "img_info")
    private String imgInfo;// 图片宽高信息

    private String picurl_thumb;
    private String img_num;

    private int picid;
    private String contentid;
    private String description;
    private String picurl;
    private String pictureurl;
    private String img_url;
    private String page_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImgNum() {
        return imgNum;
    }

    public void setImgNum(String imgNum) {
        this.imgNum = imgNum;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywordsInt() {
        return keywordsInt;
    }

    public void setKeywordsInt(String keywordsInt) {
        this.keywordsInt = keywordsInt;
    }

    public int getFav() {
        return fav;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public int getWidth() {
        try {
            // Needs a comma and at least three characters, the shortest form being like "1,1". For
            // "640,480" it returns 640, while "0,480" or "-5,480" return the stored width.
            if (!TextUtils.isEmpty(imgInfo) && imgInfo.contains(",") && imgInfo.length() >= 3) {
                int w = Integer.parseInt(imgInfo.split(",")[0]);
                return w > 0 ? w : width;
            } else {
                return width;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            // A non-numeric part, such as "abc,480", lands here, and the stored width is returned
            // below.
            e.printStackTrace();
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        try {
            if (!TextUtils.isEmpty(imgInfo) && imgInfo.contains(",") && imgInfo.length() >= 3) {
                // Reads the second part. "640," splits to a single element, so index 1 throws and
                // the stored height is used. "640, 480" also falls back, because the leading space
                // makes parseInt fail.
                int h = Integer.parseInt(imgInfo.split(",")[1]);
                return h > 0 ? h : height;
            } else {
                return height;
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    /**
     * Also copies the parsed positive numbers into width and height, so the getters' fallback follows the
     * last img_info set.
     */
    public void setImgInfo(String imgInfo) {
        if (!TextUtils.isEmpty(imgInfo) && imgInfo.contains(",")) {
            try {
                // Both numbers are parsed before either is stored. For "640,abc" the height parse
                // throws, so the width is left unchanged too.
                int w = Integer.parseInt(imgInfo.split(",")[0]);
                int h = Integer.parseInt(imgInfo.split(",")[1]);
                if (w > 0) {
                    setWidth(w);
                }
                if (h > 0) {
                    setHeight(h);
                }
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            // Logs every value that contains a comma, whether or not it parsed.
            Logger.debug("AAA", imgInfo);
        }

        // Stored even when parsing failed, so the getters still try to parse it and fall back to
        // the values kept above.
        this.imgInfo = imgInfo;
    }

    public String getPicurl_thumb() {
        return picurl_thumb;
    }

    public void setPicurl_thumb(String picurl_thumb) {
        this.picurl_thumb = picurl_thumb;
    }

    public String getImg_num() {
        return img_num;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    public int getPicid() {
        return picid;
    }

    public void setPicid(int picid) {
        this.picid = picid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getPage_url() {
        return page_url;
    }

    public void setPage_url(String page_url) {
        this.page_url = page_url;
    }
}
