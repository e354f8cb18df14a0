/*
 * Loads topic filter groups on each loadFilters call. The view's loading state is shown first, and
 * the request then runs on IoScheduler.io() and is handed to addDisposable. On the main thread, a
 * result hides the loading state and shows the groups, while an error hides it and shows the error
 * state instead.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.topic.TopicFilterListEntity;

public class TopicFilterPresenter extends BasePresenter<ServiceFactory, TopicFilterContract.TopicFilterView> {

    public TopicFilterPresenter(ServiceFactory serviceFactory, TopicFilterContract.TopicFilterView view) {
        super(serviceFactory, view);
    }

    public void loadFilters() {
        view.showLoadingState();
        addDisposable(
                repository.getTopicFilterList().subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true)
                        .subscribe(new ResultConsumer<TopicFilterListEntity>() {
                            @Override
                            public void accept(TopicFilterListEntity topicFilterListEntity) throws Exception{

                                view.hideLoadingState();
                                // A null or empty group list only hides loading; the view keeps
                                // whatever it showed before, and no error is shown.
                                if (topicFilterListEntity.getGroupList() != null
                                        && topicFilterListEntity.getGroupList().size() > 0) {
                                    view.showGroups(topicFilterListEntity.getGroupList());
                                }
                            }
                        }, new ErrorConsumer() {
                            @Override
                            public void onError(Error error) {
                                if (view != null) {
                                    view.hideLoadingState();
                                    view.showError();
                                }
                            }
                        })
        );
    }
}
