/*
 * Callback that receives the int index of a newly selected item.
 */
package com.selsavex.zixun;

public interface BannerIndexListener {

    void onItemSelected(int index);
}
