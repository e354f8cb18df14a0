/*
 * Immutable tab data for the tab layout library's CustomTabEntity interface. The constructor fixes
 * the title and the two icon ints, and each getter returns its value as given, so one instance
 * describes one tab.
 */
package com.selsavex.zixun.model.post;

import com.flyco.tablayout.listener.CustomTabEntity;

/** A tab of the tab strips: its title and its selected and unselected icons. */
public class TabEntity implements CustomTabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    /**
     * Icons are plain ints stored as passed. Nothing checks them, so a wrong value only shows when
     * the tab layout draws the icon.
     */
    public TabEntity(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
