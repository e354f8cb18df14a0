/*
 * Base for fragments that build their view from a layout id only once, bind it with ButterKnife,
 * and host child fragments and dialogs through the child fragment manager. onCreateView inflates
 * on its first call and afterwards returns the same view, detached from its old parent;
 * onViewCreated subscribes to events and runs initView and initData only once. Subscriptions
 * collected by addDisposable and the ButterKnife binding are released together in onDestroy.
 * Progress requests go to a hosting BaseActivity. Page tracking, presenter detach and permission
 * callbacks are inherited from TrackedPermissionFragment.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseContainerFragment<P extends BasePresenter> extends TrackedPermissionFragment<P> implements BaseView {
    protected final String TAG = getClass().getSimpleName();
    private View rootView;
    private Unbinder unbinder;
    private CompositeDisposable disposables;
    private FragmentManager fragmentManager;
    /**
     * Guards the one-time setup in onViewCreated and is never reset, so a view recreated for the
     * same instance keeps its first setup.
     */
    private boolean initialized = false;

    /**
     * Adds f to R.id.fragment_container. The commit is skipped when the manager state is already
     * saved or f.isAdded() is true, and then f is not added.
     */
    protected final void addFragment(Fragment f) {
        // fragmentManager is assigned in onCreateView, so calling this earlier throws a
        // NullPointerException.
        FragmentTransaction transac = fragmentManager.beginTransaction();
        transac.add(R.id.fragment_container, f);
        if (!fragmentManager.isStateSaved() && !f.isAdded()) {
            transac.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for addFragment and switchFragment, which both depend on this having run.
        fragmentManager = getChildFragmentManager();

        // Only the first call inflates and binds; when the view is created again for this
        // instance, the kept view and its bound fields are reused.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            unbinder = ButterKnife.bind(this, rootView);
        }
        // The kept view may still sit in the container of an earlier call, and Android refuses to
        // add a view that already has a parent, so it is detached first.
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
        // Runs once per instance, in this order: subscribe to events, build the views, load the
        // data.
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
        // Errors from unbinding or disposing are printed and not rethrown, so onDestroy still returns
        // normally.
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
     * Null subscriptions are ignored. The group is created on first use and disposed in onDestroy.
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

    /**
     * Subscribes to every object posted on the app EventBus, observed on the main thread, and
     * passes each non-null one to onEventReceived; the returned subscription is disposed with the
     * rest in onDestroy.
     */
    protected Disposable subscribeEvents() {
        return EventBus.getDefault().toObservable()
                .observeOn(AppSchedulers.main())
                .subscribe(new ResultConsumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (object != null) onEventReceived(object);
                    }
                });
    }

    /**
     * Hook for subclasses; the default ignores every event.
     */
    public void onEventReceived(Object object) {

    }

    @Override
    public void showProgress() {
        // Only a visible fragment whose activity is a BaseActivity shows the loading dialog; in
        // every other case the call does nothing.
        if (isVisible() && getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showLoadingDialog();
            }
        }
    }

    @Override
    public void dismissProgress() {
        // Applies the same visibility and activity checks as showProgress.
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
     * Returns null until onCreateView has inflated the root view.
     */
    protected View findViewByIdInRoot(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public void onSign() {
        // Does nothing when getActivity() returns null.
        if (getActivity() == null) {
            return;
        }
        startActivity(LoginByPhoneActivity.createIntent(getActivity()));
    }

    public final void switchFragment(BaseDialogFragment2 fragment) {
        try {
            // The dialog's simple class name is its tag, so a dialog of a class already shown is
            // found here as prev.
            final String title = fragment.getClass().getSimpleName();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag(title);
            if (prev != null) {
                fragmentTransaction.remove(prev);
            }
            // Only fragment.show commits this transaction; when the check below fails, nothing is
            // committed and the removal and back stack entry are dropped.
            fragmentTransaction.addToBackStack(null);
            // The dialog is shown only when there was no earlier fragment, or when isAdded(), isVisible() and
            // isRemoving() are all false for it.
            if (prev == null || (!prev.isAdded() && !prev.isVisible() && !prev.isRemoving())) {
                fragment.show(fragmentTransaction, title);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
