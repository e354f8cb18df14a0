package com.selsavex.zixun;

import com.selsavex.zixun.model.StrategyEntity;

import java.util.HashMap;

/**
 * Loads a decoration strategy (its title and category tabs) for StrategyActivity and its pages,
 * the result handed to the listener on the main thread.
 */
public class StrategyPresenter extends BasePresenter<RemoteCallbacks, BaseView> {

    public StrategyPresenter(BaseView view) {
        super(new RemoteCallbacks(), view);
    }

    public void getStrategy(HashMap<String, Object> params, final RemoteCallbacks.RemoteResultListener<StrategyEntity, Error> listener) {
        addDisposable(repository.getApi().getStrategyLink(params).toObservable()
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(AppSchedulers.main(), true)
                .subscribe(new ResultConsumer<StrategyEntity>() {
                    @Override
                    public void accept(StrategyEntity result) {
                        listener.onRemoteResultSuccess(result);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Error error) {
                        listener.onRemoteResultFail(error);
                    }
                }));
    }
}
