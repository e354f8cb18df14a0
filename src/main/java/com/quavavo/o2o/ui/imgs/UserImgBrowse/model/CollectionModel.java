/*
 * Contract for a list of CollectionEntity whose favourite state can be toggled by position, with
 * the outcome reported asynchronously through CollectionCallback.
 */
package com.quavavo.o2o.ui.imgs.UserImgBrowse.model;

import com.quavavo.o2o.ui.imgs.UserImgBrowse.entity.CollectionEntity;
import com.quavavo.o2o.ui.map.lifecycle.Action;

import java.util.List;

public interface CollectionModel extends Action {

    interface CollectionCallback {
        void onResult(boolean success, int id, boolean newState);
    }

    List<CollectionEntity> getItems();

    void setItems(List<CollectionEntity> items);

    void toggleFavorite(int position, CollectionCallback callback);

    int getCount();
}
