/*
 * Base activity for pages with a shared header bar, which also answers header navigation and URL
 * callbacks. onCreate caches the analytics tracker, reads the privacy-agreement flag and, when it
 * is set, ensures sign-in; onResume and onPause then send paired page start and end events,
 * guarded by pageTracked so each start is matched by at most one end. Subclasses call initViews
 * after setContentView to bind the header views, and override getPageName, getPageId and
 * getPageEntity to label the events.
 */
package com.selsavex.zixun.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavex.zixun.ApiClient2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.HeadNavigationListener;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.PageTracker;
import com.selsavex.zixun.R;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.UrlActionListener;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.ZXWebView;
import com.quavavo.o2o.widget.ClearEditText;
import com.segment.analytics.ObjectInfo;

public class HeadActivity extends EasyBackActivity implements HeadNavigationListener, UrlActionListener {

    /**
     * Uses the runtime class, so each subclass logs under its own name.
     */
    public final String logTag = this.getClass().getSimpleName();
    public Activity activity;
    protected ImageView leftImage, titleImage;
    protected RelativeLayout headLayout;
    protected TextView leftText;
    public TextView titleText;
    public TextView rightText;
    public ImageView rightShareImage;
    protected ImageView rightSearchImage;
    public ImageView leftSelectImage;
    public ImageView rightMapView;
    protected TextView rightQuizText;
    protected ClearEditText searchEditText;
    public PageTracker tracker;
    /**
     * Read once in onCreate from the privacy-policy agreement; a later change does not turn page
     * tracking on or off until the activity is recreated.
     */
    private boolean loggedIn;
    /**
     * whether the page enter event has been sent and not yet closed
     */
    protected boolean pageTracked;
    protected LinearLayout answerDetailLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        tracker = MyApp.getInstance().getAnalyticsAgent();
        loggedIn = AppPrefs.isAgreePrivacyPolicy();
        if (loggedIn) {
            ApiClient2.SignInApi.ensureSignIn();
        }
        StatusBarUtil2.setStatusBarColor(this, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loggedIn) {
            trackPageEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loggedIn) {
            trackPageExit();
        }
    }

    /**
     * Must run after setContentView; ids absent from the current layout leave the matching field
     * null, so subclasses should touch only the views their layout has.
     */
    public void initViews() {
        titleImage = (ImageView) findViewById(R.id.heade_title_img);
        headLayout = (RelativeLayout) findViewById(R.id.layout_heade);
        titleText = (TextView) findViewById(R.id.heade_title_text);
        leftImage = (ImageView) findViewById(R.id.heade_left_img);
        leftText = (TextView) findViewById(R.id.heade_left_text);
        rightText = (TextView) findViewById(R.id.heade_right_text);
        answerDetailLayout = (LinearLayout) findViewById(R.id.ly_amswer_detail);
        rightShareImage = (ImageView) findViewById(R.id.heade_right_share);
        rightSearchImage = (ImageView) findViewById(R.id.heade_right_search);
        leftSelectImage = (ImageView) findViewById(R.id.heade_left_select);
        rightMapView = (ImageView) findViewById(R.id.heade_right_map);
        rightQuizText = (TextView) findViewById(R.id.heade_right_quiz);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);

    }

    @Override
    public void onLogout() {
        Log.d(logTag, "logout() called with: ");
        // The cast gives null a type so the call binds to the logout variant taking a
        // LogoutInterface.
        AppPrefs.logout((ZXWebView.LogoutInterface) null);
    }

    @Override
    public void onUpload() {
        Log.d(logTag, "upload() called with: ");
    }

    @Override
    public void onSign() {
        startActivity(LoginByPhoneActivity.createIntent(this));

    }

    @Override
    public void onGoBack() {
        Log.d(logTag, "goBack() called with: ");
        onBackPressed();
    }

    @Override
    public void onCollects() {
        Log.d(logTag, "collects.json() called with: ");
    }

    public boolean handleZixunUrl(String zxUrl) {
        Log.d(logTag, "handlerZixunUrl() called with: zxUrl = [" + zxUrl + "]");
        // Returns whatever UrlRouter reports, with this activity as the listener for the resulting
        // actions.
        return UrlRouter.route(zxUrl, this);
    }

    /**
     * Defaults used when a subclass does not override them; an empty page id means the start event
     * carries no object id.
     */
    public String getPageName() {
        return "untracked_page";
    }

    protected String getPageId() {
        return "";
    }

    protected String getPageEntity() {
        return "";
    }

    @Override
    public void onDialogDismiss() {

    }

    @Override
    public void onDataRefresh() {

    }

    protected ObjectInfo attachSourceKey(ObjectInfo in) {
        // Reads the intent this activity was started with; an absent or empty source_key leaves
        // the object unchanged, and the same object is returned for chaining.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("source_key"))) {
            in.put("source", getIntent().getStringExtra("source_key"));
        }
        return in;
    }

    @Override
    public void trackPageEnter() {
        // Guards against a second start event, for example when this is called directly and again
        // from onResume.
        if (!pageTracked) {
            ObjectInfo properties = new ObjectInfo();
            if (!TextUtils.isEmpty(getPageId())) {
                properties.putObjectId(getPageId());
            }
            tracker.trackPageStart(getPageName(), null, properties);
            pageTracked = true;
        }
    }

    @Override
    public void trackPageExit() {
        if (pageTracked) {
            // Unlike the start event, the end event always carries the object id, even when it is
            // empty, along with the entity and source.
            tracker.trackPageEnd(
                    getPageName(),
                    attachSourceKey(ObjectInfo.create(this)
                            .putEntity(getPageEntity())
                            .putObjectId(getPageId())));
            // Clearing the flag lets the next onResume send a new start, so resume, pause, resume
            // gives start, end, start.
            pageTracked = false;
        }
    }
}
