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

    public void release() {
        disposables.clear();
    }

    public void detach() {
        disposables.clear();
        view = null;
        baseView = null;
    }
}
