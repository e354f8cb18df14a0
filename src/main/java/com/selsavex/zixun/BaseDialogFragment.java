package com.selsavex.zixun;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Dialog fragment with an optional presenter (createPresenter) that is detached when the fragment
 * goes, and the app's events delivered to onEventReceived on the main thread while it exists.
 */
public class BaseDialogFragment extends DialogFragment {

    protected BasePresenter presenter;
    private Disposable eventSubscription;

    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null unless a subclass overrides createPresenter, which is why onDestroy checks
        // it.
        presenter = createPresenter();
        // Subscribed in onCreate and disposed in onDestroy, so events reach this fragment only
        // between the two.
        eventSubscription = EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // Null events are dropped rather than passed on.
                        if (event != null) {
                            onEventReceived(event);
                        }
                    }
                });
    }

    /**
     * Empty by default; subclasses override it to handle the event types they care about.
     */
    protected void onEventReceived(Object event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        if (presenter != null) {
            presenter.detach();
        }
    }
}
