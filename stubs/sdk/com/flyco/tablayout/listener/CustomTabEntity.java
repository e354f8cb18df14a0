/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), written from this project's callers: a tab of
 * CommonTabLayout (its title and its selected and unselected icons; 0 for none). The project's own
 * tab entity type (com.selsavex.zixun.TabEntityBase) is to be this type.
 */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
