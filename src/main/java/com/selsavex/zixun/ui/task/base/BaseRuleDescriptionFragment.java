/*
 * Base for bottom-sheet dialogs that show a rule description with a title, a text body and a close
 * icon. The root view is inflated once per instance and bound again each time the view is created.
 * Every onViewCreated subscribes to the app event bus and forwards non-null events to
 * onDataReceived on the main thread, while initContent runs only on the first view creation.
 * onDestroyView unbinds the views and disposes the subscriptions. Subclasses implement initContent
 * and can override onDataReceived, and setDescription stores text for them to use.
 */
package com.selsavex.zixun.ui.task.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selsavex.zixun.R;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.JiaBottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class BaseRuleDescriptionFragment extends JiaBottomSheetDialogFragment {

    /**
     * Replaced on every onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Created lazily by addDisposable; it is cleared but kept in onDestroyView, so it can be
     * reused when the view is created again.
     */
    private CompositeDisposable disposables;
    private boolean dataLoaded = false;

    @BindView(com.quavavo.o2o.pro.R.id.title_tv)
    protected TextView mTitle;
    @BindView(R.id.des_tv)
    protected TextView mDes;

    protected String description;

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogStyle;
    }

    private View rootView;

    @OnClick(R.id.close_icon)
    void close() {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so it is inflated only once per
        // fragment instance and bound again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rule_description, container, false);
        }
        //bindview
        unbinder = ButterKnife.bind(this, rootView);
        if (rootView != null) {
            // A view can have only one parent, so the kept root view is detached from the previous
            // container first; returning it while still attached would make the framework throw
            // when it adds the view again.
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
        // dataLoaded limits initContent to one run per instance, even when the view is recreated.
        addDisposable(subscribeRuleData());
        if (!dataLoaded) {
            initContent();
            dataLoaded = true;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Exceptions from unbinding or clearing are printed and swallowed, so a failure here does
        // not stop the fragment's teardown.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
            if (disposables != null) {
                // clear disposes every held subscription but leaves the container usable, so
                // addDisposable can add new ones afterwards.
                disposables.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores null and creates the container on first use.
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

    protected Disposable subscribeRuleData() {
        return AppEventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (o != null) {
                            onDataReceived(o);
                        }
                    }
                });
    }

    /**
     * Empty by default, so subclasses that need no events do not have to override it.
     */
    protected void onDataReceived(Object o) {}

    protected abstract void initContent();

    public void setDescription(String description) {
        this.description = description;
    }
}
