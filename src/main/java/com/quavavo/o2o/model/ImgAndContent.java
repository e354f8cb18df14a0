package com.quavavo.o2o.model;

/**
 * One row of a settings list: icon, title, and whether it can be tapped, is busy (progress) or
 * in which state it is (1 ready).
 */
public class ImgAndContent {

    private String title;
    private int imageId;
    public boolean enable;
    public boolean progress;
    public int state = 1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
