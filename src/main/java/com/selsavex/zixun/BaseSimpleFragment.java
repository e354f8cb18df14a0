/*
 * Base for fragments that inflate and bind a layout once and keep it when the view is recreated;
 * BaseFragment2 supplies page tracking and presenter detach. onCreateView inflates on its first
 * call and afterwards returns the same view, detached from any old parent. onViewCreated
 * subscribes to app events and runs initView and initData once per instance. Subscriptions
 * collected by addDisposable and the ButterKnife binding are released in onDestroy, with errors
 * printed rather than thrown. Progress requests go to the hosting BaseActivity's showProgress and
 * dismissProgress.
 */
package com.selsavex.zixun;

import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsavex.zixun.ui.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseSimpleFragment<P extends BasePresenter> extends BaseFragment2<P> implements BaseView {
    protected final String TAG = getClass().getSimpleName();
    private View rootView;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private FragmentManager fragmentManager;
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentManager = getChildFragmentManager();

        // Only the first call inflates and binds, so fields bound by ButterKnife keep pointing
        // into the one kept view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        // Detached first because Android refuses to add a view that already has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is never reset, so a recreated view neither reruns initView and initData nor
        // subscribes to events again.
        if (!initialized) {
            addDisposable(subscribeEvents());
            initView();
            initData();
            initialized = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbind and dispose share one try, so if unbind throws, the subscriptions are not
        // disposed.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
            if (disposables != null) {
                disposables.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract int getLayoutId();

    /**
     * Null subscriptions are ignored. The group is created lazily and disposed in onDestroy.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected Disposable subscribeEvents() {
        // Passes each non-null object from the EventBus, on the main thread, to onEventReceived;
        // the subscription is disposed in onDestroy.
        return EventBus.getDefault().toObservable()
                .observeOn(AppSchedulers.main())
                .subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (object != null) onEventReceived(object);
                    }
                });
    }

    protected void onEventReceived(Object object) {

    }

    @Override
    public void showProgress() {
        // This calls BaseActivity.showProgress, not showLoadingDialog as BaseContainerFragment
        // does; nothing happens when the fragment is not visible or its activity is not a
        // BaseActivity.
        if (isVisible() && getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showProgress();
            }
        }
    }

    @Override
    public void dismissProgress() {
        if (isVisible() && getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).dismissProgress();
            }
        }
    }

    @Override
    public Context getContext2() {
        return getContext();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Null before the first onCreateView.
     */
    protected View findViewByIdInRoot(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }
}
