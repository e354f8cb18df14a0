/*
 * Stand-in for FlycoTabLayout (com.flyco.tablayout), written from this project's callers: taps on the
 * tabs of CommonTabLayout. The project's own listener type (com.selsavex.zixun.TabSelectListener) is to
 * be this type.
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
