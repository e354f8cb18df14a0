package com.selsavex.zixun;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The base of the app's view pagers' adapters: a PagerAdapter whose subclasses serve their own
 * page views (getCount, isViewFromObject, instantiateItem, destroyItem).
 */
public abstract class PagerAdapterBase extends PagerAdapter {
}
