/*
 * Sends the label entity from the view to the server on a background scheduler and receives the
 * reply on the main thread. The subscription is registered with the presenter's disposables.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.BaseEntity;

public class UserLabelPresenter extends BasePresenter<ServiceProvider, UserLabelContract.UserLabelView> {

    public UserLabelPresenter(ServiceProvider provider, UserLabelContract.UserLabelView view) {
        super(provider, view);
    }

    public void loadUserLabels() {
        // Despite the method name, this step sends view.getUserLabel() through submitUserLabel
        // rather than fetching anything.
        final ApiObservable<BaseEntity> observable = model.submitUserLabel(view.getUserLabel())
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(MainThreadSchedulers.mainThread(), true);
        ResultConsumer<BaseEntity> consumer = new ResultConsumer<BaseEntity>() {
            @Override
            public void accept(BaseEntity value) throws Exception {

            }

        };
        // Registering the subscription lets it be disposed together with the presenter.
        addDisposable(observable.subscribe(consumer));
    }

}
