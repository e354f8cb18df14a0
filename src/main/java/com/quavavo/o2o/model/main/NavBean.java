package com.quavavo.o2o.model.main;

/**
 * A bottom tab of the home screen (cs/app/home/menu): action home/me/mcl/web, position, title, url.
 */
public class NavBean {

    private String action;
    private int position;
    private String title;
    private String url;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
