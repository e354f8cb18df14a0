/*
 * Presenter that fetches either the full city list or the hot-city list from the model on an io
 * thread. It shows a progress indicator while waiting and hands the result to the view on the main
 * thread.
 */
package com.selsavex.zixun;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.selsavex.zixun.model.city.CityListEntity;

public class CityListPresenter extends BasePresenter<CityListModel, CityListContract.CityListView> {

    public CityListPresenter(CityListModel model, CityListContract.CityListView view) {
        super(model, view);
    }

    public void refresh() {
        // Refreshing reloads only the hot cities, not the full list.
        loadHotCities();
    }

    public void loadCities() {
        // Progress is shown before subscribing and dismissed only in the result handler.
        view.showProgress();
        addDisposable(model.fetchCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new com.selsavex.zixun.ResultConsumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((CityListEntity) o);
                    }

                    public void handleEntity(CityListEntity entity) throws Exception {
                        // With a null view nothing is called; otherwise progress is dismissed
                        // before either outcome is shown.
                        if (view != null) {
                            view.dismissProgress();
                            if (entity != null) {
                                view.showCities(entity);
                            } else {
                                // A null full list shows the empty state.
                                view.showEmpty();
                            }
                        }

                    }

                })
        );
    }

    public void loadHotCities() {
        view.showProgress();
        addDisposable(model.fetchHotCities()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultConsumer() {

                    @Override
                    public void accept(Object o) throws Exception {
                        handleEntity((CityListEntity) o);
                    }

                    public void handleEntity(CityListEntity entity) throws Exception {
                        if (view != null) {
                            view.dismissProgress();
                            // Unlike loadCities, a null hot-city result shows no empty state and
                            // leaves the current list in place.
                            if (entity != null) {
                                view.showCities(entity);
                            }
                        }

                    }

                })
        );
    }
}
