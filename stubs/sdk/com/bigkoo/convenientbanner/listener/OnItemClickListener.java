/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from this project's callers: a tap
 * on a banner page (position in the data). The project's own listener type
 * (com.selsavex.zixun.BannerClickListener) is to be this type.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
