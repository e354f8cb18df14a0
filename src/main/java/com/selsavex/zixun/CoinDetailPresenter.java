/*
 * Presenter that requests one page of coin detail from the model on an io thread. On the main
 * thread it shows the coin totals followed by either the entry list or an empty state, and request
 * failures show an error state.
 */
package com.selsavex.zixun;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selsavex.zixun.model.coin.CoinDetailEntity;
import com.selsavex.zixun.model.coin.CoinDetailSvrEntity;

import java.util.HashMap;

public class CoinDetailPresenter extends BasePresenter<CoinDetailModel, CoinDetailContract.CoinDetailView> {

    /**
     * Neither paging field is changed in this class, so every request asks for page 0 with up to
     * 1000 entries.
     */
    private int pageIndex = 0;
    private int pageSize = 1000;

    public CoinDetailPresenter(CoinDetailModel model, CoinDetailContract.CoinDetailView view) {
        super(model, view);
    }

    public void loadCoinDetail() {

        // The true flag on observeOn delays an error until the items already received are
        // delivered.
        addDisposable(model.fetchCoinDetail(buildParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((CoinDetailSvrEntity) o);
                    }

                    public void handleEntity(CoinDetailSvrEntity entity) throws Exception {
                        if (view != null) {
                            if (entity != null && entity.getCoinDetailEntity() != null) {
                                final CoinDetailEntity coinDetailEntity = entity.getCoinDetailEntity();

                                // Totals are shown before the list check, so an empty history
                                // still shows its total and today's count.
                                view.showCoinTotals(coinDetailEntity.getTotal(), coinDetailEntity.getTodayCoins());

                                // A null list or one with no entries counts as empty.
                                if (coinDetailEntity.getList() == null || coinDetailEntity.getList().size() <= 0) {
                                    view.showDetailEmpty();
                                    return;
                                }
                                view.showCoinDetails(coinDetailEntity.getList());
                            }

                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error error) {
                        if (view != null) {
                            view.showDetailError();
                        }
                    }
                }));

    }

    /**
     * Builds the raw request map with page_index and page_size.
     */
    private HashMap buildParams() {
        final HashMap params = new HashMap();
        params.put("page_index", pageIndex);
        params.put("page_size", pageSize);
        return params;
    }

}
