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
        deliver(repository.getApi().getStrategyLink(params), listener);
    }
}
