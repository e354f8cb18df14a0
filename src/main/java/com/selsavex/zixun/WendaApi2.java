/*
 * Forwards calls to the endpoint object from getApi. A string goes to getAnswerCategories, and a
 * map goes to searchAnswerCategories.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.AnswerCategoryEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;

import java.util.HashMap;

public class WendaApi2 extends RemoteCallbacks {
    public ApiObservable<AnswerCategoryEntity> fetchAnswerCategory(String params) {
        return getApi().getAnswerCategories(params);
    }

    public ApiObservable<WendaListEntity> fetchWendaList(HashMap<String, Object> params) {
        return getApi().searchAnswerCategories(params);
    }
}
