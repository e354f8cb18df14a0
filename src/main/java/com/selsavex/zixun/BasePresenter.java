package com.selsavex.zixun;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP presenter base: holds the repository (also reachable as model) and the view, and the
 * subscriptions it starts, which release() ends.
 */
public class BasePresenter<Repository, View extends BaseView> {

    protected Repository repository;
    protected Repository model;
    protected View view;
    protected View baseView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(View view) {
        this(null, view);
    }

    public BasePresenter(Repository repository, View view) {
        this.repository = repository;
        this.model = repository;
        this.view = view;
        this.baseView = view;
    }

    public void start() {
    }

    protected void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Runs the request on the io scheduler and hands its result or error to the listener on the main thread.
     */
    protected <T> void deliver(ApiObservable<T> observable, final RemoteCallbacks.RemoteResultListener<T, Error> listener) {
        addDisposable(observable.toObservable()
                .subscribeOn(BackgroundSchedulers.io())
                .observeOn(AppSchedulers.main(), true)
                .subscribe(new ResultConsumer<T>() {
                    @Override
                    public void accept(T result) {
                        listener.onRemoteResultSuccess(result);
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void accept(Error error) {
                        listener.onRemoteResultFail(error);
                    }
                }));
    }

    public void release() {
        disposables.clear();
    }

    public void detach() {
        disposables.clear();
        view = null;
        baseView = null;
    }
}
