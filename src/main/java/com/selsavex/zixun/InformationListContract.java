package com.selsavex.zixun;

/**
 * The information list's callbacks.
 */
public interface InformationListContract {

    /** A tap on the "you read up to here" row. */
    interface BrowseHereListener {
        void onCallback();
    }
}
