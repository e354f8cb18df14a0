package com.selsavex.zixun;

/**
 * The last page action a tracker logged, as the web pages read it.
 */
public interface TjjTracker2 {

    String getLinkUrl();

    String getEventName();

    String getTitle();

    String getActionObjectId();

    String getActionObjectIndex();

    String getSch();

    String getParamsString();
}
