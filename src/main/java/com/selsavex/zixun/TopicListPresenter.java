/*
 * Loads pages of topics. Each request is built from the view's page index and size plus the
 * presenter's sort order and label filters, runs on IoScheduler.io() and delivers on the main
 * thread. orderBy and filterList persist between calls, so setOrderBy and setFilterList take
 * effect on the next refresh or loadTopics. The open methods route a given link through UrlRouter2
 * using the view's Context.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.home.topic.TopicListEntity;
import com.selsavex.zixun.model.topic.TopicFilterItemEntity;

import java.util.HashMap;
import java.util.List;

public class TopicListPresenter extends BasePresenter<ServiceFactory, TopicListContract.TopicListView> {

    /**
     * Sent as "order_by"; it is "hot" until setOrderBy changes it.
     */
    private String orderBy = "hot";

    /**
     * Sent as "label_list"; it stays null until setFilterList is called, and the parameter map
     * then holds null.
     */
    private List<TopicFilterItemEntity> filterList;

    public TopicListPresenter(ServiceFactory serviceFactory, TopicListContract.TopicListView view) {
        super(serviceFactory, view);

    }

    /**
     * Shows loading, then reloads with refresh set to true; the page index is whatever the view
     * reports and is not reset here.
     */
    public void refresh() {
        view.showLoadingState();
        loadTopics(true);
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * refresh is only forwarded to showTopics; paging itself comes from the view's getPageIndex.
     */
    public void loadTopics(final boolean refresh) {
        addDisposable(
                repository.getTopicList(buildParams()).subscribeOn(IoScheduler.io()).observeOn(AppSchedulers.mainThread(), true)
                        .doOnError(new ErrorConsumer() {
                            @Override
                            public void onError(Error error) {
                                if (view != null) {
                                    view.hideLoadingState();
                                    view.onRefreshComplete();
                                    view.showError();
                                }
                            }
                        })
                        .subscribe(new ResultConsumer<TopicListEntity>() {
                            @Override
                            public void accept(TopicListEntity topicListEntity) throws Exception {
                                // Loading is cleared before the null checks, so a null result
                                // still hides loading but shows no topics.
                                view.hideLoadingState();
                                if (topicListEntity != null && view != null) {
                                    view.showTopics(topicListEntity.getList(), refresh);
                                }
                            }
                        })

        );
    }

    public void openTopicLink(String url) {
        UrlRouter2.open(view.getContext2(), url);

    }

    public void openHotLink(String url) {
        UrlRouter2.open(view.getContext2(), url);
    }

    public void setFilterList(List<TopicFilterItemEntity> filterList) {
        this.filterList = filterList;
    }

    public List<TopicFilterItemEntity> getFilterList() {
        return filterList;
    }

    /**
     * Built fresh for each request, e.g. page 2 of size 20 with the default order and no filters
     * gives page_index=2, page_size=20, label_list=null, order_by="hot".
     */
    private HashMap<String, Object> buildParams() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("page_index", view.getPageIndex());
        params.put("page_size", view.getPageSize());
        params.put("label_list", filterList);
        params.put("order_by", orderBy);
        return params;
    }
}
