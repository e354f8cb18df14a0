package com.quavavo.o2o.ui.map.utils;

/**
 * Something that releases what it holds when its screen is destroyed.
 */
public interface IDestory {
    void onDestory();
}
