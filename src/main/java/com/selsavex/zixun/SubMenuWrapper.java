/*
 * Adapts an InternalSubMenu to the platform SubMenu interface. The submenu is handed to
 * BaseMenuWrapper and also kept here with its own type, so header and icon calls can reach it
 * directly. Each setter forwards to the wrapped submenu and returns this wrapper so calls can be
 * chained. getItem returns the submenu's item wrapped through the base wrapMenuItem.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

class SubMenuWrapper extends BaseMenuWrapper implements SubMenu {
    /**
     * Same object given to super, kept typed so the submenu-only methods are available without a
     * cast.
     */
    private final InternalSubMenu mSubMenu;

    SubMenuWrapper(Context context, InternalSubMenu subMenu) {
        super(context, subMenu);
        mSubMenu = subMenu;
    }

    public SubMenu setHeaderTitle(int title) {
        mSubMenu.setHeaderTitle(title);
        // Returning the wrapper rather than the inner submenu keeps chained calls on this SubMenu.
        return this;
    }

    public SubMenu setHeaderTitle(CharSequence title) {
        mSubMenu.setHeaderTitle(title);
        return this;
    }

    public SubMenu setHeaderIcon(int iconRes) {
        mSubMenu.setHeaderIcon(iconRes);
        return this;
    }

    public SubMenu setHeaderIcon(Drawable icon) {
        mSubMenu.setHeaderIcon(icon);
        return this;
    }

    public SubMenu setHeaderView(View view) {
        mSubMenu.setHeaderView(view);
        return this;
    }

    public void clearHeader() {
        mSubMenu.clearHeader();
    }

    public SubMenu setIcon(int iconRes) {
        mSubMenu.setIcon(iconRes);
        return this;
    }

    public SubMenu setIcon(Drawable icon) {
        mSubMenu.setIcon(icon);
        return this;
    }

    public MenuItem getItem() {
        // The raw item is passed through wrapMenuItem, so callers get it as a platform MenuItem.
        return wrapMenuItem(mSubMenu.getItem());
    }
}
