package com.quavavo.o2o.model;

import android.text.TextUtils;

/**
 * The splash screen's config (remote config "splash" or asset quavavo/splash.json): the image, as
 * a drawable name or a net address, how many seconds it shows and the link it opens.
 */
public class SplashEntity {

    private String pic_url;
    private int times;
    private String url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** An image that is not a net address names a bundled drawable. */
    public boolean isLocalImgUrl() {
        return !TextUtils.isEmpty(pic_url) && !pic_url.startsWith("http://") && !pic_url.startsWith("https://");
    }

    public static boolean isEmpty(SplashEntity entity) {
        return entity == null || TextUtils.isEmpty(entity.pic_url);
    }
}
