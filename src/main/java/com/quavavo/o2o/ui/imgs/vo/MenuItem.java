/*
 * Describes one entry of a menu that can nest, with an int id, a string id, a title and/or a
 * normal and pressed resource id, a selected flag and child entries. The constructor chosen fixes
 * type: those taking resource ids set 1 and the text-only ones set 0. The shorter constructors
 * delegate, filling what they omit with empty strings and false. selIndex records which child is
 * selected, where -1 means none.
 */
package com.quavavo.o2o.ui.imgs.vo;

import java.util.ArrayList;
import java.util.List;

public class MenuItem {
    private int id;
    private String sId;
    private String title;// 标题
    private int resId;// 资源id
    private int pressResId;// 资源id
    private int type;// 0文字,1文字和图片
    private boolean isSelected;
    private int selIndex = -1;//选上子标签的位置，默认 -1 无


    private List<MenuItem> childes;

    public MenuItem(int id, String sId, String title, int resId, int pressResId, boolean isSelected) {
        this.id = id;
        this.sId = sId;
        this.title = title;
        this.resId = resId;
        this.pressResId = pressResId;
        this.isSelected = isSelected;
        // Type 1 marks text plus image; the resource-only constructors reach here with an empty
        // title.
        this.type = 1;
    }

    public MenuItem(int id, String sId, String title, boolean isSelected) {
        this.id = id;
        this.sId = sId;
        this.title = title;
        this.isSelected = isSelected;
        // resId and pressResId stay 0 on this path.
        this.type = 0;
    }

    public MenuItem(int id, String title) {
        this(id, "", title, false);
    }

    public MenuItem(int id, String sId, String title) {
        this(id, sId, title, false);
    }

    public MenuItem(int id, String sId, int resId, int pressResId) {
        this(id, sId, resId, pressResId, false);
    }

    public MenuItem(int id, String sId, int resId, int pressResId, boolean isSelected) {
        this(id, sId, "", resId, pressResId, isSelected);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getPressResId() {
        return pressResId;
    }

    public void setPressResId(int pressResId) {
        this.pressResId = pressResId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Creates the list on first call, even after setChildes(null), so callers can add children
     * without a null check. Later calls return that same list until it is replaced.
     */
    public List<MenuItem> getChildes() {
        if (childes == null) childes = new ArrayList<MenuItem>(10);
        return childes;
    }

    public void setChildes(List<MenuItem> childes) {
        this.childes = childes;
    }

    public int getSelIndex() {
        return selIndex;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters here.
     */
    public MenuItem setSelIndex(int selIndex) {
        this.selIndex = selIndex;
        return this;
    }
}
