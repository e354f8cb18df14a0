/*
 * Forwards the four Q&A home requests to getApi() and returns each ApiObservable unchanged. Three
 * of them pass a literal false as the API method's last argument, and getWendaList also passes the
 * caller's page index and size through unchecked.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.WendaCategoryListEntity;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.model.wenda.WendaIndexEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;


/**
 * The Q&A home: its sections, recommended entry, popular questions and categories.
 */
public class WendaRepository extends RemoteCallbacks {

    public ApiObservable<WendaIndexEntity> getWendaIndex() {
        return getApi().getWendaHome(false);
    }

    public ApiObservable<WendaEntity> getWenda() {
        return getApi().getRecommendedWenda();
    }

    public ApiObservable<WendaListEntity> getWendaList(int pageIndex, int pageSize) {
        return getApi().getPopularQuestions(pageIndex, pageSize, false);
    }

    public ApiObservable<WendaCategoryListEntity> getWendaCategories() {
        return getApi().getWendaCategories(false);
    }
}
