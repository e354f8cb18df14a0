package com.quavavo.o2o.model;

import java.util.List;

/**
 * A title-bar menu of a web page: where it sits (align), how it looks (style, colours, icon) and
 * its entries; shown from minVersion on.
 */
public class DynamicMenu {
    public String minVersion;
    public String style;
    public String align;
    public List<DynamicMenuItem> items;
    public String textColor;
    public String backgroudColor;
    public String checkedBackgroud;
    public String checkedColor;
    public int defaultItem;
    public boolean noTitle;
    public String icon;
}
