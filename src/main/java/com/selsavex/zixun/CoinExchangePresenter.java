/*
 * Loads a coin-exchange page and submits coin-to-cash exchanges through the repository, reporting
 * each outcome to the view. Both requests run on the IO scheduler, deliver results on the main
 * thread, and register their subscription with addDisposable. A status code of 200 counts as
 * success. Any other code shows the server message, and a stream error shows the error's message.
 * A successful exchange calls loadExchangePage again so the view receives fresh page data.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.withdraw.CoinExchangePageSvrEntity;

import java.util.HashMap;

public class CoinExchangePresenter extends BasePresenter<AppRepository, CoinExchangeContract.CoinExchangeView> {

    public CoinExchangePresenter(AppRepository appRepository, CoinExchangeContract.CoinExchangeView exchangeView) {
        super(appRepository, exchangeView);
    }

    public void loadExchangePage() {
        // Progress is shown before the request, and every result or error path that finds a view
        // dismisses it, including the path with a null page.
        view.showProgress();
        addDisposable(model.getCoinExchangePage()
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<CoinExchangePageSvrEntity>() {

                    @Override
                    public void onResult(CoinExchangePageSvrEntity pageEntity) throws Exception {
                        // Without a view the callback returns early, so nothing is shown and
                        // progress is not dismissed.
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        if (pageEntity == null) {
                            return;
                        }
                        if (pageEntity.getStatusCode() == 200) {
                            view.showExchangePage(pageEntity.getDetailEntity());
                        } else {
                            view.showMessage(pageEntity.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error e) {
                        if (view != null) {
                            view.dismissProgress();
                            view.showMessage(e.getMessage());
                        }
                    }
                })
        );
    }

    public void exchangeCoin(final float coin, final float money) {
        view.showProgress();
        // The anonymous HashMap subclass fills the request body in its initializer, and coin and
        // money are stored boxed as Float values.
        addDisposable(model.exchangeCoin(new HashMap() {{
            put("qeeka_coins", coin);
            put("cash", money);
        }}).subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BaseEntity>() {
                    @Override
                    public void onResult(BaseEntity baseEntity) throws Exception {
                        if (view == null) {
                            return;
                        }
                        view.dismissProgress();
                        if (baseEntity == null) {
                            return;
                        }
                        if (baseEntity.getStatusCode() == 200) {
                            view.showMessage("兑换成功");
                            view.onExchangeSuccess();
                            // Reloads so the shown balance reflects the exchange; this shows
                            // progress again until the page arrives.
                            loadExchangePage();
                        } else {
                            view.showMessage(baseEntity.getMessage());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error e) {
                        if (view != null) {
                            view.dismissProgress();
                            view.showMessage(e.getMessage());
                        }
                    }
                })
        );
    }

    /**
     * Does nothing; page data is fetched only by loadExchangePage.
     */
    @Override
    public void start() {

    }
}
