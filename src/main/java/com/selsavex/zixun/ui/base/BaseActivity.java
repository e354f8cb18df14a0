/*
 * Shared base for the app's activities. onCreate reads launch extras, installs a layout-inflater
 * factory before super.onCreate, inflates the layout from getLayoutId, binds views, looks up
 * optional title-bar children, then calls the subclass hooks and sets up the home button and
 * status bar. Two event-bus subscriptions and the view binding are kept in fields that onDestroy
 * releases, and the static connectionListenerOwner lets only the last registering instance clear
 * the connection listener. Page tracking pairs trackPageStart in onResume with trackPageEnd in
 * onPause through the tracked flag, using the page name, entity and object id that subclasses
 * supply.
 */
package com.selsavex.zixun.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.core.utils.NetState;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.ApiClient2;
import com.selsavex.zixun.BaseDialogFragment2;
import com.selsavex.zixun.DeviceUtils;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.EventBusHelper;
import com.selsavex.zixun.HeadNavigationListener;
import com.selsavex.zixun.LoginRequiredEvent;
import com.selsavex.zixun.BasePresenter;
import com.selsavex.zixun.BaseView;
import com.selsavex.zixun.PageTracker;
import com.selsavex.zixun.PermissionHelper;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.R;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.cms;
import com.selsavex.zixun.activity.base.EasyBackActivity;
import com.selsavex.zixun.receiver.ConnectionChangedReceiver;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.joker.api.Permissions4M;
import com.segment.analytics.ObjectInfo;

public abstract class BaseActivity<P extends BasePresenter> extends EasyBackActivity<P> implements NetState.NetStateListener, HeadNavigationListener, BaseView {
    protected ProgressDialog progressDialog;
    public PageTracker tracker;
    private Unbinder unbinder;
    /**
     * Taken from the runtime class, so each subclass logs its own simple name in onCreate.
     */
    private final String className = getClass().getSimpleName();
    /**
     * Set by markPaused and cleared by markResumed; while it is true, onResume does not start page
     * tracking.
     */
    protected boolean paused;
    /**
     * True from trackPageStart until trackPageEnd, so repeated resumes or pauses do not send
     * duplicate start or end events.
     */
    protected boolean tracked;
    private TextView titleText;
    protected ImageView logo;
    protected ImageView navIcon;
    protected ImageView headerLeftIcon;
    protected ImageView rightIcon;
    protected FrameLayout leftHeadBtn;
    protected FrameLayout rightHeadBtn;
    private TextView rightText;
    private ViewGroup titleBar;
    protected FragmentManager fragmentManager;
    /**
     * Value of the "open_params_key" extra; null when the launching intent has no such extra.
     */
    protected String openParams;
    /**
     * Created on the first addDisposable call and disposed in onDestroy, so every subscription
     * added here ends with the activity.
     */
    private CompositeDisposable disposables;
    /**
     * Static record of the instance that last registered itself with ConnectionChangedReceiver;
     * onDestroy compares against it before clearing the receiver's listener.
     */
    private static BaseActivity<?> connectionListenerOwner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        openParams = getIntent().getStringExtra("open_params_key");
        fragmentManager = getSupportFragmentManager();
        if (AppPrefs.isAgreePrivacyPolicy()) {
            ApiClient2.SignInApi.ensureSignIn();
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The factory must be set before super.onCreate, because a LayoutInflater accepts only one
        // factory and AppCompat installs its own during onCreate when none is present.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new cms(getDelegate()));
        super.onCreate(savedInstanceState);
        // The subscription that forwards bus events to handleEvent is registered before the layout
        // is inflated.
        addDisposable(subscribeEvents());
        // The receiver holds a single listener, so the newest activity replaces the previous one;
        // connectionListenerOwner records which activity that is.
        ConnectionChangedReceiver.setListener(this);
        connectionListenerOwner = this;
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because ButterKnife looks up views in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
        setNavigationBarColor2(getResources().getColor(R.color.black));
        initTracker();
        // Must run after setContentView, and before setupHomeButton, which depends on the
        // headerLeftIcon found here.
        onEdit();
        initGestureDetector();
        initData();
        setupHomeButton();
        setupStatusBar();
        EventBusHelper.getInstance().register(this);
        // Every live activity subscribes. When the same LoginRequiredEvent object reaches several
        // of them, the handled flag lets only the first clear the session and open the phone login
        // screen, and the rest skip it.
        addDisposable(EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (event instanceof LoginRequiredEvent) {
                            LoginRequiredEvent loginRequiredEvent = (LoginRequiredEvent) event;
                            if (!loginRequiredEvent.isHandled()) {
                                AppPrefs.clearSession();
                                loginRequiredEvent.setHandled(true);
                                startActivity(LoginByPhoneActivity.createIntent(getContext2()));
                            }
                        }
                    }
                }));
        AppLogger.log("ClassName=" + className);
    }

    private void setupHomeButton(){
        if(headerLeftIcon == null){
            return;
        }
        final MyApp app = MyApp.getInstance();
        final int homeBackBarMinNumber = 2;
        // Shows the home shortcut only when the app's activity count is above 2: a count of 3
        // shows it, while 2 or fewer hide it.
        if (app.getActivityCount(this) > homeBackBarMinNumber) {
            headerLeftIcon.setVisibility(View.VISIBLE);
        } else {
            headerLeftIcon.setVisibility(View.GONE);
        }
        headerLeftIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                MethodInfo.onClickEventEnter(v, BaseActivity.class);
                // MethodInfo enter and end calls bracket the click handling around the
                // HomeActivity launch.
                startActivity(HomeActivity.createIntent(BaseActivity.this));
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    private void initTracker() {
        tracker = MyApp.getInstance().getAnalyticsAgent();
    }

    private void onEdit() {
        // Without a title_bar view in the layout, every title field stays null and each title-bar
        // setter below does nothing.
        if(getTitleBar() == null){
            return;
        }
        titleText = titleBar.findViewById(android.R.id.title);
        // The extra_title extra replaces the layout's title only when it is non-empty.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("extra_title"))){
            titleText.setText(getIntent().getStringExtra("extra_title"));
        }

        navIcon = titleBar.findViewById(R.id.nav_icon);
        leftHeadBtn = titleBar.findViewById(R.id.left_head_btn);
        headerLeftIcon = titleBar.findViewById(R.id.heade_left_main);
        logo = titleBar.findViewById(R.id.logo);
        rightHeadBtn = titleBar.findViewById(R.id.right_head_btn);
        rightIcon = titleBar.findViewById(R.id.right_icon);
        rightText = titleBar.findViewById(R.id.right_text);
    }

    /**
     * Dialogs are tagged with the class simple name, so a second instance of the same class
     * replaces the first. The transaction goes on the back stack, and an IllegalStateException,
     * for example after the state has been saved, is printed and dropped.
     */
    public final void showPage(BaseDialogFragment2 page) {
        try {
            String tag = page.getClass().getSimpleName();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
            if (currentFragment != null) {
                ft.remove(currentFragment);
            }

            ft.addToBackStack(null);
            // The new page is shown only when any earlier fragment with the same tag is no longer
            // added, visible or being removed.
            if(currentFragment != null && (currentFragment.isAdded() || currentFragment.isVisible() || currentFragment.isRemoving())){
                //do nothing
            }else{
                page.show(ft, tag);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }

    }

    protected void setNavIcon(Drawable drawable) {
        if (navIcon != null) {
            navIcon.setImageDrawable(drawable);
            navIcon.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    public void setNavIconVisibility(int visibility) {
        if (navIcon != null) {
            navIcon.setVisibility(visibility);
        }
    }

    public void setLeftEnabled(boolean enabled)
    {
        if (leftHeadBtn != null) {
            leftHeadBtn.setEnabled(enabled);
        }
    }

    protected void setRightIcon(Drawable drawable) {
        if (rightIcon != null) {
            rightIcon.setImageDrawable(drawable);
        }
    }

    public void setRightIconVisibility(int visibility) {
        if (rightIcon != null) {
            rightIcon.setVisibility(visibility);
        }
    }

    protected void setRightText(CharSequence text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    protected void setRightTextSize(int sp) {
        if (rightText != null) {
            // The size is in SP units, so it scales with the user's font-size setting.
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    protected void setRightTextColor(@ColorRes int colorResId) {
        if (rightText != null) {
            rightText.setTextColor(ContextCompat.getColor(this, colorResId));
        }
    }

    protected void setRightTextColorStateList(@ColorRes int colorResId) {
        if (rightText != null) {
            // A color state list lets the text color follow pressed or disabled states.
            rightText.setTextColor(ContextCompat.getColorStateList(this, colorResId));
        }
    }

    public TextView getRightText() {
        return rightText;
    }

    protected void setLeftClickListener(View.OnClickListener listener) {
        if (leftHeadBtn != null) {
            leftHeadBtn.setOnClickListener(listener);
        }
    }

    /**
     * The same listener goes on the button container and on the text, so a tap on either one
     * triggers it.
     */
    protected void setRightClickListener(View.OnClickListener listener) {
        if (rightHeadBtn != null) {
            rightHeadBtn.setOnClickListener(listener);
        }
        if (rightText != null) {
            rightText.setOnClickListener(listener);
        }
    }

    protected void hideLogo() {
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
    }

    protected void setTitleBarColor(@ColorRes int colorResId) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(ContextCompat.getColor(this, colorResId));
        }
    }

    /**
     * The title bar is looked up once and then cached. The method returns null when the layout has
     * no title_bar view.
     */
    protected View getTitleBar() {
        if (titleBar == null) {
            titleBar = findViewById(R.id.title_bar);
        }
        return titleBar;
    }

    protected void setTitleTextColor(@ColorRes int colorResId) {
        if (titleText != null) {
            titleText.setTextColor(ContextCompat.getColor(this, colorResId));
        }
    }

    public PageTracker getTracker() {
        return tracker;
    }

    @Override
    public void showProgress() {
        // Uses the text variant of the loading dialog with a fixed message.
        showLoadingDialogWithText("正在发送");
    }

    /**
     * One non-cancelable dialog is created lazily and reused. Showing is skipped when the activity
     * is finishing or the dialog is already up, so repeated calls never stack dialogs, and any
     * exception is logged.
     */
    public void showLoadingDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            progressDialog.setCancelable(false);
        }
        try {
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
                // The custom layout is set after show() and replaces the dialog's default content,
                // and the spinner is then tinted white.
                progressDialog.setContentView(R.layout.progressbar_layout);
                ProgressBar progressBar = progressDialog.findViewById(R.id.progress_bar);
                DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(this, R.color.color_white));
            }
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
    }


    /**
     * If the dialog is already showing, the message is not updated: with "A" on screen, a call
     * passing "B" leaves "A" shown. An empty message keeps the layout's own text.
     */
    public void showLoadingDialogWithText(CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
            progressDialog.setCancelable(false);
        }
        try {
            if (!isFinishing() && !progressDialog.isShowing()) {
                progressDialog.show();
                progressDialog.setContentView(R.layout.progress_layout);
                TextView tv_message = progressDialog
                        .findViewById(R.id.progress_text);
                ProgressBar progressBar = progressDialog.findViewById(R.id.progress_bar);
                DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), ContextCompat.getColor(this, R.color.color_white));
                if (!TextUtils.isEmpty(message)) {
                    tv_message.setText(message);
                }
            }
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
    }

    @Override
    public void dismissProgress() {
        try {
            // Only a showing dialog is dismissed, so a call with no dialog, or a second call, does
            // nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalStateException e) {
            AppLogger.error(e.getMessage());
        }

    }

    protected void addDisposable(Disposable disposable) {
        // A null disposable is ignored.
        if (disposable == null) {
            return;
        }
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * Can be overridden. The default drops null events and passes each other event to handleEvent
     * on the main thread.
     */
    protected Disposable subscribeEvents() {
        return EventBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        if (null == event) return;
                        handleEvent(event);
                    }
                });
    }

    /**
     * Does nothing by default; subclasses override it to handle bus events.
     */
    public void handleEvent(Object event) {

    }

    public void setNavigationBarColor2(@ColorInt int color) {
        // The navigation bar color can only be set from API 21 on; on older versions this call has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = getWindow();
            window.setNavigationBarColor(color);
        }
    }

    @Override
    public Context getContext2() {
        // Returns the activity itself, so BaseView callers get a Context without holding a
        // separate reference.
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the composite ends both event-bus subscriptions added in onCreate.
        if (disposables != null) {
            disposables.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // The dialog is dismissed here so that it does not outlive the activity's window.
        dismissProgress();
        //unregister event bus
        EventBusHelper.getInstance().unregister(this);
        // If A registered and then B did, B is the owner, so destroying A leaves B's listener in
        // place.
        if (connectionListenerOwner == this) {
            ConnectionChangedReceiver.setListener(null);
            connectionListenerOwner = null;
        }
        if (tracker != null) {
            tracker = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking restarts on resume unless markPaused has been called and not yet cleared.
        if (!paused) {
            trackPageStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        trackPageEnd();
    }

    /**
     * Adds the fragment without a container, tagged with its class simple name. Both commits allow
     * state loss, so they go through even after the state has been saved, and any exception is
     * printed.
     */
    public final void showContentFragment(Fragment page) {
        try {
            String tag = page.getClass().getSimpleName();

            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment currentFragment = fragmentManager.findFragmentByTag(tag);
            // an existing fragment with the same tag is handled in its own transaction first
            if (currentFragment != null) {
                ft.remove(currentFragment);
                ft.commitAllowingStateLoss();
                // A committed transaction cannot be reused, so the add needs a new one.
                ft = fragmentManager.beginTransaction();
            }

            ft.add(page, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackPageStart() {
        if (!tracked){
            final ObjectInfo objectInfo = new ObjectInfo();
            // The object id is attached to the start event only when the subclass returns a
            // non-empty one.
            if(!TextUtils.isEmpty(getObjectId())){
                objectInfo.putObjectId(getObjectId());
            }
            tracker.onPageStart(getPageName(), null, objectInfo);
            tracked = true;
        }
    }

    @Override
    public void trackPageEnd() {
        if (tracked) {
            // The end event carries entity, object id and, when present, the launch source.
            tracker.onPageEnd(getPageName(), addSourceInfo(ObjectInfo.create(this).putEntity(getEntity()).putObjectId(getObjectId())));
            tracked = false;
        }
    }

    @Override
    public void markResumed() {
        paused = false;
    }

    @Override
    public void markPaused() {
        paused = true;
    }

    protected ObjectInfo addSourceInfo(ObjectInfo info){
        // The "source_key" extra is copied under "source" only when it is non-empty; otherwise the
        // info is returned unchanged.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(
                "source_key"))){
            info.put("source", getIntent().getStringExtra(
                    "source_key"));
        }
        return info;
    }

    /**
     * Default page name; subclasses override this and getEntity and getObjectId to give their own
     * tracking values.
     */
    public String getPageName() {
        return "untracked_page";
    }

    protected String getEntity() {
        return "";
    }

    protected String getObjectId() {
        return "";
    }

    public void goToLogin() {
        // Unlike the LoginRequiredEvent path, this opens the login screen without clearing the
        // session.
        startActivity(LoginByPhoneActivity.createIntent(getContext2()));
    }

    /**
     * Called from onCreate after the title-bar lookup and before initData.
     */
    protected abstract void initGestureDetector();

    protected abstract void initData();

    /**
     * The layout resource inflated by onCreate through setContentView.
     */
    protected abstract int getLayoutId();

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    protected void setupStatusBar() {
        // Devices flagged by DeviceUtils get a translucent status bar with the transparent_20
        // color; all others get solid white.
        if (DeviceUtils.needsDimStatusBar()) {
            StatusBarUtil2.setTranslucentColor(this, ContextCompat.getColor(this, R.color.transparent_20));
        } else {
            StatusBarUtil2.setSolidColor(this, Color.WHITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to Permissions4M first, then PermissionHelper, then super.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
