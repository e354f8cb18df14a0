/*
 * View contract for TopicListPresenter. The view supplies the paging values read each time a
 * request is built. It receives topics, refresh completion, loading and error states.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.topic.TopicEntity;

import java.util.List;

public interface TopicListContract {

    interface TopicListView extends BaseView {

        int getPageSize();

        int getPageIndex();

        void showTopics(List<TopicEntity> data, boolean isRefresh);

        void showError();

        void onRefreshComplete();

        void showLoadingState();

        void hideLoadingState();
    }
}
