package com.quavavo.o2o.model;

import java.util.List;

/**
 * The title-bar menus of the pages whose address matches one key of the menu config.
 */
public class DynamicMenuGroup {
    public boolean h5TitleBar;
    public String titleBarColor;
    public List<DynamicMenu> menus;
}
