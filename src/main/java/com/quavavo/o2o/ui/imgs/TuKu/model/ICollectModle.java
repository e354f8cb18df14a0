package com.quavavo.o2o.ui.imgs.TuKu.model;

import java.util.Collection;

/**
 * The user's collected pictures: whether one is collected, adding and removing, and reloading the
 * whole list from the server.
 */
public interface ICollectModle {

    boolean isCollect(String id);

    void removeCollect(String id);

    void addCollect(String id);

    void setCollectIds(Collection<String> list, boolean clean);

    Collection<String> getCollectData();

    void reLoadAllCollectList();
}
