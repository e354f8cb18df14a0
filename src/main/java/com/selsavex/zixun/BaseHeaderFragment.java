/*
 * A base fragment that binds a shared header bar, answers its navigation callbacks and reports
 * page-enter and page-leave events to the app's analytics agent. An event-bus subscription is
 * opened in onViewCreated, delivered on the main thread to the onBusEvent hook, and closed in
 * onDestroyView. Any other subscription added through addSubscription lives in the same composite
 * until onDestroy. Page tracking is driven by onResume and onPause together with the markPaused
 * and markResumed flags. The pageTracked flag keeps each start paired with one end.
 */
package com.selsavex.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsavex.zixun.activity.MyCollectsActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.ZXWebView;
import com.segment.analytics.ObjectInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class BaseHeaderFragment extends Fragment implements HeadNavigationListener, UrlActionListener {

    protected View contentView;
    public RelativeLayout headerLayout;
    protected TextView headerTitleText;
    protected ImageView headerTitleImage;
    protected ImageView headerLeftImage;
    protected TextView headerLeftText;
    protected TextView headerRightText;
    protected ImageView headerRightImage;
    /**
     * Created lazily on the first non-null addSubscription and disposed as a whole in onDestroy,
     * so it spans every view created during the fragment's life.
     */
    private CompositeDisposable disposables;
    /**
     * Kept apart from the composite's other members so that onDestroyView can remove just this
     * subscription.
     */
    private Disposable busDisposable;
    /**
     * True between a trackPageStart and its matching trackPageEnd, so repeated resumes or pauses
     * send no duplicate events.
     */
    protected boolean pageTracked;
    /**
     * Set true by markPaused and false by markResumed; while it is true, onResume does not start
     * page tracking.
     */
    protected boolean userVisible;
    protected final String className = getClass().getSimpleName();
    protected PageTracker pageTracker;

    /**
     * 初始化头部布局
     */
    public void initHeaderViews(View rootView) {
        // The header ids must exist in the inflated layout, or these fields stay null and
        // subclasses that style them fail.
        headerLayout = rootView.findViewById(R.id.layout_heade);
        headerTitleText = rootView.findViewById(R.id.heade_title_text);
        headerTitleImage = rootView.findViewById(R.id.heade_title_img);
        headerLeftImage = rootView.findViewById(R.id.heade_left_img);
        headerLeftText = rootView.findViewById(R.id.heade_left_text);
        headerRightText = rootView.findViewById(R.id.heade_right_text);
        headerRightImage = rootView.findViewById(R.id.heade_right_img);
    }

    @Override
    public void onLogout() {
        AppPrefs.logout((ZXWebView.LogoutInterface) null);
    }

    @Override
    public void onUpload() {
    }

    @Override
    public void onSign() {
        // getActivity() is null once the fragment is detached, so no login screen is started then.
        if (null != getActivity()) {
            Intent intent = LoginByPhoneActivity.createIntent(getActivity());
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment; the tracking methods check it for null, so a missing agent
        // only disables analytics.
        pageTracker = MyApp.getInstance().getAnalyticsAgent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bus subscription starts with the view and is disposed in onDestroyView().
        busDisposable = observeBusEvents();
        addSubscription(busDisposable);
    }

    @Override
    public void onGoBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void onCollects() {
        Intent intent = new Intent(getActivity(), MyCollectsActivity.class);
        startActivity(intent);
    }

    protected void addSubscription(Disposable subscription) {
        // A null subscription is ignored rather than added to the composite.
        if (subscription == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(subscription);
    }

    protected Disposable observeBusEvents() {
        // Events are moved to the main thread, so onBusEvent may touch views; null events are
        // dropped before the hook.
        return EventBus.getInstance().toObservable().observeOn(AppSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                if (object == null) {
                    return;
                }
                onBusEvent(object);
            }
        });
    }

    /**
     * A no-op hook that subclasses override to react to bus events.
     */
    protected void onBusEvent(Object object) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (busDisposable != null && disposables != null) {
            // CompositeDisposable.remove also disposes the subscription, so no events reach a
            // destroyed view; other subscriptions stay active.
            disposables.remove(busDisposable);
        }
        busDisposable = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // After dispose(), the composite immediately disposes anything added to it later.
            disposables.dispose();
        }
        if (null != pageTracker) {
            pageTracker = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment flagged by markPaused is not tracked when resumed.
        if (!userVisible) {
            trackPageEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always attempted; trackPageLeave does nothing unless a start was recorded.
        trackPageLeave();
    }

    protected String getPageName() {
        return getClass().getName();
    }

    @Override
    public void markPaused() {
        userVisible = true;
    }

    @Override
    public void markResumed() {
        userVisible = false;
    }

    @Override
    public void trackPageEnter() {
        if (!pageTracked && null != pageTracker) {
            ObjectInfo objectInfo = new ObjectInfo();
            // The object id is attached only when a subclass returns a non-empty value.
            if (!TextUtils.isEmpty(getTrackObjectId())) {
                objectInfo.putObjectId(getTrackObjectId());
            }
            pageTracker.trackPageStart(getPageName(), null, objectInfo);
            pageTracked = true;
        }
    }

    @Override
    public void trackPageLeave() {
        if (pageTracked && null != pageTracker) {
            pageTracker.trackPageEnd(getPageName());
            pageTracked = false;
        }
    }

    /**
     * The default empty id means page events carry no object id.
     */
    protected String getTrackObjectId() {
        return "";
    }
}
