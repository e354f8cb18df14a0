/*
 * Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), written from this project's callers: gives
 * a new Holder for each banner page. The project's own creator type (com.selsavex.zixun.BannerHolderCreator)
 * is to be this type.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
