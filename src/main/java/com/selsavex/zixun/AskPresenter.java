/*
 * Fetches Wenda index, entry, list and category data from WendaRepository. Each load method hands
 * exactly one repository request, together with the caller's listener, to subscribeRemote, so
 * results and errors go straight to that listener. The presenter keeps no state of its own.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.wenda.WendaCategoryListEntity;
import com.selsavex.zixun.model.wenda.WendaEntity;
import com.selsavex.zixun.model.wenda.WendaIndexEntity;
import com.selsavex.zixun.model.wenda.WendaListEntity;

public class AskPresenter extends BaseRepositoryPresenter<WendaRepository, AskContract.AskView> {


    public AskPresenter(AskContract.AskView view) {
        super(view);
    }

    public void loadIndex(RemoteCallbacks.RemoteResultListener<WendaIndexEntity, Error> listener) {
        subscribeRemote(repository.getWendaIndex(), listener);
    }

    public void loadEntry(RemoteCallbacks.RemoteResultListener<WendaEntity, Error> resultListener) {
        subscribeRemote(repository.getWenda(), resultListener);
    }

    /**
     * pageIndex and pageSize are passed to the repository unchanged, with no range check here.
     */
    public void loadList(int pageIndex, int pageSize, RemoteCallbacks.RemoteResultListener<WendaListEntity, Error> resultListener) {
        subscribeRemote(repository.getWendaList(pageIndex, pageSize), resultListener);
    }

    public void loadCategories(RemoteCallbacks.RemoteResultListener<WendaCategoryListEntity, Error> listener) {
        subscribeRemote(repository.getWendaCategories(), listener);
    }
}
