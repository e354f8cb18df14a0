/*
 * Presenter that fetches coin level data on an io thread and unwraps the server response on the
 * main thread. It shows the level list and rule list, or an error state when the request fails.
 */
package com.selsavex.zixun;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selsavex.zixun.model.coin.CoinAboutLevelEntity;
import com.selsavex.zixun.model.coin.CoinAboutLevelSvrEntity;

public class CoinAboutLevelPresenter extends BasePresenter<CoinLevelModel, CoinAboutLevelContract.CoinAboutLevelView> {

    public CoinAboutLevelPresenter(CoinLevelModel model, CoinAboutLevelContract.CoinAboutLevelView view) {
        super(model, view);
    }

    public void loadCoinLevels() {

        addDisposable(model.fetchCoinLevels().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((CoinAboutLevelSvrEntity) o);
                    }

                    public void handleEntity(CoinAboutLevelSvrEntity entity) throws Exception {
                        // A null view, response or inner level entity ends handling silently, so
                        // the view then shows neither data nor an error.
                        if (view != null) {
                            if (entity != null) {
                                final CoinAboutLevelEntity coinAboutLevelEntity = entity.getCoinAboutLevelEntity();
                                if (coinAboutLevelEntity != null) {
                                    // Both lists come from the same inner entity and are shown
                                    // together in one call.
                                    view.showCoinLevels(coinAboutLevelEntity.getLevelList(), coinAboutLevelEntity.getRuleList());
                                }
                            }
                        }
                    }
                }, new ErrorConsumer() {
                    // Request failures reach this handler and show the level error state when a
                    // view is present.
                    @Override
                    public void onError(Error error) {
                        if (view != null) {
                            view.showLevelError();
                        }
                    }
                }));
    }

}
