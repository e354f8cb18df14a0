/*
 * View contract for TopicFilterPresenter: loading-state toggles, the filter groups to display and
 * an error state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.topic.TopicFilterGroupEntity;

import java.util.List;

public interface TopicFilterContract {

    interface TopicFilterView extends BaseView {

        void showGroups(List<TopicFilterGroupEntity> groups);

        void showError();

        void hideLoadingState();

        void showLoadingState();
    }
}
