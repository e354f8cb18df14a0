/*
 * Repository for the decoration guides: the stage list, one stage's header and a page of a stage's
 * articles. Each method returns the API service's observable without subscribing to it.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.article.ArticleListEntity;
import com.selsavex.zixun.model.raiders.RaidersListHeaderEntity;
import com.selsavex.zixun.model.raiders.RaidersStageListEntity;
import java.util.HashMap;

/**
 * Decoration guides: the stages, a stage's header and its articles.
 */
public class RaidersApi extends RemoteCallbacks {

    public ApiObservable<RaidersStageListEntity> getStages() {
        return getApi().getStrategyCategories();
    }

    /**
     * stageId is passed straight through as the category id.
     */
    public ApiObservable<RaidersListHeaderEntity> getHeader(int stageId) {
        return getApi().getStrategyCategoryDetail(stageId);
    }

    public ApiObservable<ArticleListEntity> getRaidersList(HashMap params) {
        return getApi().searchStrategyArticles(params);
    }
}
