/*
 * A single WebView screen that loads a URL from its launch intent and restyles a swappable native
 * header to match whatever page is showing. getHeaderTypeForUrl maps a URL path to a numeric
 * header type. getHeaderLayoutId picks the header layout for that type, and applyHeaderStyle sets
 * which buttons show; both are rerun on every onPageStarted and on back navigation. Link taps are
 * routed natively or in place through the WebViewClient. Page scripts report filter, share and
 * collect state back through the JSFunctionChecker callbacks. Two static fields, searchTag and
 * isMapMode, are rewritten by every getHeaderTypeForUrl call and read later by the click and style
 * code.
 */
package com.selsavex.zixun.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.welvilio.sdk.agent.engine.external.WebViewInstrumentation;
import com.selsavex.zixun.ui.home.HomeActivity;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.activity.base.HeadActivity;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.AppLogger;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.UrlRouter;
import com.selsavex.zixun.SearchEvent;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.AppLogger2;
import com.selsavex.zixun.ResourceUtils;
import android.support.v4.content.LocalBroadcastManager;
import com.selsavex.zixun.widget.FileWebChromeClient;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.WebVideoFullHolder;
import com.selsavex.zixun.widget.ZXWebView;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Implements the ZXWebView checker and logout callbacks so scripts running in the page can drive
 * header state and close this screen.
 */
public class WebActivity extends HeadActivity implements View.OnClickListener, ZXWebView.JSFunctionChecker, ZXWebView.LogoutInterface {

  /**
   * Read from the can_goback extra; when false, back presses leave the activity instead of walking
   * the WebView history.
   */
  protected boolean canGoBack = true;
  /**
   * Newer file-chooser callback returning a Uri array, used alongside the older single-Uri
   * fileCallback; onActivityResult serves whichever one is pending for request code 10.
   */
  private ValueCallback<Uri[]> filePathCallback;
  private ZXWebView webView;
  private ValueCallback fileCallback;
  private int headerHeight;
  private RelativeLayout contentLayout;
  private JiaLoadingView loadingView;
  private FrameLayout headerContainer;
  /**
   * Current header type from getHeaderTypeForUrl, or 0 after a collect update; onClick and
   * shareCheck branch on it.
   */
  private int headerType;
  /**
   * Set by the login broadcast; onResume reloads the page after a sign-in when it is true.
   */
  private boolean loggedInFlag = false;
  /**
   * Whether the current article is collected; collectClick flips it by passing its negation to
   * collectCheck.
   */
  private boolean collected = false;
  /**
   * Set when a navigation happened without a preceding touch; onResume then steps back once and
   * clears it.
   */
  private boolean shouldRefreshOnResume;
  private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      switch (intent.getAction()) {
        case "com.selsavex.zixiu.user_login":
          // An "exit" extra of true means logout, so the flag becomes false; a missing extra
          // counts as a login.
          loggedInFlag = !intent.getBooleanExtra("exit", false);
          break;
        default:
          break;
      }
    }
  };
  private String currentUrl;
  /**
   * Lets showProgress show the loading view only for the first load of this activity.
   */
  private boolean firstLoad = true;
  /**
   * True only when the last intercepted link tap was the sign-in link; it gates the reload in
   * onResume and the error view in the loading listener.
   */
  private boolean errorPending = false;
  /**
   * Set on every ACTION_DOWN and cleared after each intercepted navigation, so
   * shouldOverrideUrlLoading can tell touch-driven navigations from script or redirect ones.
   */
  private boolean userTouched = false;
  /**
   * Immersive mode from the is_steep extra, which makes applyHeaderStyle draw a transparent header
   * under the status bar.
   */
  private boolean isSteep = false;
  protected ImageView leftMainView;
  private JiaNetWorkErrorView errorView;
  private View lineView;

  /**
   * Static, so every call to getHeaderTypeForUrl, including from start for another screen,
   * overwrites the tag that searchClick posts.
   */
  private static String searchTag = "SEARCH_TAG_HOME";
  /**
   * Static map-button visibility flag written by getHeaderTypeForUrl for zx paths and read by
   * applyHeaderStyle case 6.
   */
  private static boolean isMapMode = false;

  /**
   * 打开Url
   *
   * @param url
   */
  public static void start(Context context, String url) {
    // The header type is computed here and carried in the intent; onCreate reads it back before
    // the first page loads.
    int headerType = getHeaderTypeForUrl(url);
    Intent intent = buildIntentWithType(context, headerType, url);
    context.startActivity(intent);
  }

  /**
   * 获取头部类型
   *
   * @param url
   * @return 头部类型
   */
  public static int getHeaderTypeForUrl(String url) {
    // Reset first so URLs outside the ask and tuku branches fall back to the home search tag.
    searchTag = "SEARCH_TAG_HOME";
    Uri uri = Uri.parse(url);
    String path = uri.getPath();
    if (!TextUtils.isEmpty(path)) {
      // A leading slash yields an empty first element, for example "/ask/lista-3/" splits into "",
      // "ask", "lista-3"; contains checks whole segments only.
      String[] array = path.split("/");
      if (array.length > 0) {
        List<String> pathSegments = Arrays.asList(array);
        if (pathSegments.contains("ask")) {
          searchTag = "Question";
          // Within ask paths, a segment starting with "lista-" means an answer list (4); any other
          // ask path gives the answer detail type (5).
          Pattern pattern = Pattern.compile("^lista-.*");
          for (String asc : array) {
            if (pattern.matcher(asc).matches()) {
              return 4;
            }
          }
          return 5;
        } else if (pathSegments.contains("zx")) {
          // A zx path containing "list" gives type 6; the map button is hidden when "map" is
          // already a segment, so "/zx/list/x/map/" leaves isMapMode false.
          if (pathSegments.contains("list")) {
            if (pathSegments.contains("map")) {
              isMapMode = false;
            } else {
              isMapMode = true;
            }
            return 6;
          }
          // A zx path without a list segment gives type 7.
          isMapMode = true;
          return 7;
        } else if (pathSegments.contains("tuku")) {
          searchTag = "Tuku";
          if (pathSegments.contains("gaoqing")) {
            return 9;
          }else{
            return 8;
          }
        } else if (pathSegments.contains("wangpu")) {
          return 10;

        }
      }
    }
    // Reached only when no segment rule matched; these exact or substring paths use the general
    // header type 2.
    if (!TextUtils.isEmpty(path)) {
      if ("/zixun/renwu/".equalsIgnoreCase(path)) {
        return 2;
      } else if (path.contains("/exchange_record/")) {
        return 2;
      } else if (path.contains("/zixun/i/member/information")) {
        return 2;
      }
    }
    // Substring checks on the raw path: the meitu path gives 0 and an article path gives 11, both
    // of which show the collect button.
    if (path != null && path.contains("/zixun/meitu/")) {
      return 0;
    } else if (path != null && path.contains("/zixun/article/")) {//文章
      return 11;
    }
    // Any other or empty path gets type 1, which getHeaderLayoutId maps to the general top bar.
    return 1;
  }

  /**
   * Same intent as buildIntent, with the immersive-header flag set.
   */
  public static Intent steepIntent(Context context, String url) {
    Intent intent = buildIntent(context, url);
    intent.putExtra("is_steep", true);
    return intent;
  }

  public static Intent buildIntent(Context context, String url) {
    int headerType = getHeaderTypeForUrl(url);
    return buildIntentWithType(context, headerType, url);
  }

  public static Intent buildIntentGoBack(Context context, String url, boolean canGoBack) {
    int headerType = getHeaderTypeForUrl(url);
    Intent intent = buildIntentWithType(context, headerType, url);
    intent.putExtra("can_goback", canGoBack);
    return intent;
  }

  /**
   * The extra keys "heate_type" and "web_url" must match the reads in initViews3 and
   * initGestureDetector.
   */
  public static Intent buildIntentWithType(Context context, int headerType, String url) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("heate_type", headerType);
    intent.putExtra("web_url", url);
    // A non-Activity context has no task to launch into, so startActivity from it requires
    // FLAG_ACTIVITY_NEW_TASK.
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(getClass().getName());
    setSwipeBackEnabled(true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web);
    headerHeight = (int) activity.getResources().getDimension(R.dimen.header_height);
    isSteep = getIntent().getBooleanExtra("is_steep", false);
    // initViews3 must run first: it finds webView, installs its clients and builds the header
    // before initWebView loads the first URL.
    initViews3();
    initWebView();
    ActivityInfo.endTraceActivity(getClass().getName());
  }

  private static final int REQUEST_CODE_COLLECT_SUCCESS = 100;
  /**
   * Shows the home button only when the app's activity count passes a threshold: more than 3 when
   * MyApp.debugMode is set, otherwise more than 2. The count comes from MyApp.getActivityCount.
   */
  private void updateShareVisibility() {
    int activityCount = MyApp.getInstance().getActivityCount(this);
    if (MyApp.debugMode) {
      if (activityCount > 3) {
        leftMainView.setVisibility(View.VISIBLE);
      } else {
        leftMainView.setVisibility(View.GONE);
      }
    } else {
      if (activityCount > 2) {
        leftMainView.setVisibility(View.VISIBLE);
      } else {
        leftMainView.setVisibility(View.GONE);
      }
    }
  }
  /**
   * Returns the web_url extra unless open_params_key holds JSON with a non-empty "link", which
   * then wins.
   */
  protected String initGestureDetector() {
    String url = getIntent().getStringExtra("web_url");
    try {
      String open_params = getIntent().getStringExtra("open_params_key");
      if (!TextUtils.isEmpty(open_params)) {
        JSONObject jsonObject = JSON.parseObject(open_params);
        String link = jsonObject.getString("link");
        if (null != link && !TextUtils.isEmpty(link)) {
          url = link;
        }
      }
    } catch (Exception e) {
    }
    return url;
  }

  private void initWebView() {

    // Taken before loading so onBackPressed honours it from the first page.
    canGoBack = getIntent().getBooleanExtra("can_goback", true);
    currentUrl = initGestureDetector();
    webView.loadUrl(currentUrl);
    updateViewsForUrl(currentUrl);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.selsavex.zixiu.user_login");
    // Receiver registered here and unregistered in onDestroy; it listens for the login broadcast
    // that sets loggedInFlag.
    LocalBroadcastManager.getInstance(activity).registerReceiver(loginReceiver, intentFilter);
    // Page tracking happens only after the privacy policy is accepted; onNewIntent and
    // onPageStarted apply the same check.
    if (AppPrefs.isAgreePrivacyPolicy()) tracker.trackPage(currentUrl);
  }

  private void updateViewsForUrl(String url) {
    // A share=Y query parameter reveals the share button, except on type 8, where that button
    // serves as search.
    if (rightMapView != null && !TextUtils.isEmpty(url)) {
      String param = Uri.parse(url).getQueryParameter("share");
      if ("Y".equals(param) &&  headerType != 8) {
        rightShareImage.setVisibility(View.VISIBLE);
      }
    }
    if (!TextUtils.isEmpty(url)) {
      Uri uri = Uri.parse(url);
      String path = uri.getPath();
      if (!TextUtils.isEmpty(path)) {
        // Hides the header divider on the my-questions, appointment and interaction pages, and
        // shows it on every other non-empty path.
        lineView.setVisibility(path.contains("/ask/my_ask") ||
                path.contains("/member/appointment")
            || path.contains("/information/interaction") ? View.GONE : View.VISIBLE);

        // Matches a user page such as "/zixun/u/123" or "/zixun/u/123/"; with the listed paths, it
        // disables swipe-back so horizontal gestures reach the page.
        String reg = "^/zixun/u/[0-9]*/?$";

        boolean check = path.matches(reg)
            || path.contains("/information/interaction")
            || path.contains("/ask/my_ask")
            || path.contains("/member/appointment")
            || path.contains("/zx/list/")
            || path.contains("/tuku/gaoqing")
            || path.contains("/wangpu/shop")
            || path.contains("/alpic")
            || path.contains("/sjpic")
            || path.contains("/rzpic")
            || path.contains("/zixunUser/my_forum")
            || path.contains("/tuku/3d")
            || path.contains("/view");
        // Nothing here re-enables swipe-back; only onCreate does, so it stays off for the rest of
        // this activity.
        if (check) {
          setSwipeBackEnabled(false);
        }
      }
    }

    updateShareVisibility();

  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only web_url is read here, not open_params_key or heate_type; the header is restyled once
    // onPageStarted fires for the new page.
    currentUrl = intent.getStringExtra("web_url");
    webView.loadUrl(currentUrl);
    updateViewsForUrl(currentUrl);
    if (AppPrefs.isAgreePrivacyPolicy()) tracker.trackPage(currentUrl);
  }

  private void initHeader() {
    // Replaces the whole header view, so every header widget reference must be looked up again
    // after the new layout is added.
    headerContainer.removeAllViews();
    int headerLayoutId = getHeaderLayoutId(headerType);
    View headerView = getLayoutInflater().inflate(headerLayoutId, null);
    headerContainer.addView(headerView);
    initViews();
    // Looked up only after the new header is attached, so it refers to the current header's view
    // rather than a removed one.
    leftMainView = (ImageView) findViewById(R.id.heade_left_main);
    bindHeaderClicks();
    lineView = findViewById(R.id.view_line);
    applyHeaderStyle(headerType);
    if (leftImage != null) {
      leftImage.setVisibility(View.VISIBLE);
      leftImage.setOnClickListener(this);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Recording touches here, before child views handle them, lets the WebViewClient treat
      // navigations without a recent touch as automatic.
      userTouched = true;
    }
    return super.dispatchTouchEvent(ev);
  }

  private void initViews3() {
    StatusBarUtil2.setColor(this, Color.WHITE);
    loadingView = (JiaLoadingView) findViewById(R.id.loading_view);
    webView = (ZXWebView) findViewById(R.id.webView);
    webView.setJSFunctionChecker(this);
    webView.setLogoutInterface(this);
    // Lets HTTPS pages load some HTTP resources, in the compatibility mode supported from
    // Lollipop.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    webView.setOnLoadingStateListener(new ZXWebView.OnLoadingStateListener() {
      @Override
      public void showProgress() {
        // The loading view appears 500 ms after the first load starts; later loads show no
        // indicator.
        if (firstLoad) {
          loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
              loadingView.setVisibility(View.VISIBLE);
              loadingView.removeCallbacks(this);
            }
          }, 500);
          firstLoad = false;
        }
      }

      @Override
      public void hideProgress() {
        // Hiding is also delayed 500 ms and is skipped when the view is not yet visible.
        if (loadingView.getVisibility() == View.VISIBLE) {
          loadingView.postDelayed(new Runnable() {
            @Override
            public void run() {
              loadingView.setVisibility(View.GONE);
              loadingView.removeCallbacks(this);
            }
          }, 500);
        }
      }
    });
    contentLayout = (RelativeLayout) findViewById(R.id.layotu_content);
    headerContainer = (FrameLayout) findViewById(R.id.layout_heade_content);

    // Falls back to the general type 2 when the extra is absent.
    headerType = getIntent().getIntExtra("heate_type", 2);
    initHeader();
    // Hidden until updateShareVisibility decides from the activity count.
    leftMainView.setVisibility(View.GONE);

    WebViewInstrumentation.setsetWebViewClient(webView, new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        AppLogger.log("webActivity: shouldOverrideUrlLoading: " + url);
        // A reload of the current URL is left to the default handling instead of being routed
        // again.
        if (currentUrl.equals(url)) {
          return super.shouldOverrideUrlLoading(webView, url);
        }

        // UNKNOWN, SRC_ANCHOR and SRC_IMAGE_ANCHOR hit types are treated as a tapped link.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        boolean userClick = false;
        if (hitTestResult != null
            && (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE
            || hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType
            () == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
          userClick = true;
        }
        // On a link tap, errorPending records whether the target is the sign-in link. The refresh
        // flag is set only if no touch preceded it. A non-link navigation without a touch always
        // marks a refresh. MyApp.debugMode mirrors the flag.
        if (userClick) {
          errorPending = "zixun://zixun_app/sign".equals(url);
          shouldRefreshOnResume = !userTouched;
          MyApp.debugMode = shouldRefreshOnResume;
        } else if (!userTouched) {
          shouldRefreshOnResume = true;
          MyApp.debugMode = shouldRefreshOnResume;
        }
        userTouched = false;

        // http(s) URLs carrying target=self load in place. Anything else goes first to
        // handleZixunUrl, then to the tel handler, and finally to UrlRouter2 through openUrl.
        if (!TextUtils.isEmpty(url) && url.startsWith("http") && url.contains("target=self")) {
          webView.loadUrl(url);
        } else if (!handleZixunUrl(url) && !UrlRouter.handleTel(WebActivity.this, url)) {
          openUrl(url);
        }
        // Always true, so the WebView never follows an intercepted URL itself; in-place loads
        // happen only through the explicit loadUrl above.
        return true;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Rebuilding the header on each page start also rewrites searchTag and isMapMode for the
        // new URL.
        if (!TextUtils.isEmpty(url)) {
          headerType = getHeaderTypeForUrl(url);
          initHeader();
          applyHeaderStyle(headerType);
        }
        updateViewsForUrl(url);
        if (AppPrefs.isAgreePrivacyPolicy()) tracker.trackPage(url);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        WebViewInstrumentation.webViewPageFinished(view,url);
        super.onPageFinished(view, url);
        hideQidianHeader();

        // The injected script calls JiaApp.filterChecked with whether the page defines
        // showTukuSearchFn, which drives the left filter button.
        webView.invokeJs("if(typeof showTukuSearchFn=='function'){JiaApp.filterChecked(true);} else {JiaApp.filterChecked(false);}");
        // Appends a script tag that loads the share helper into every finished page.
        webView.invokeJs("elScript=document.createElement(\"script\");elScript.src=\"http://static.portal.example/js/mobile/app_handle/share_inject.js\";" +
                "elScript.type=\"text/javascript\";document.head.appendChild(elScript);");
        webView.invokeJs("if(typeof(shareCallback)!='undefined'){JiaApp.share3(分享,分享,分享,分享,分享,分享);}");

        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // Only the task page turns the right text into an exchange-records link handled by
        // onClick.
        if (!TextUtils.isEmpty(path) && rightText != null) {
          if (path.equalsIgnoreCase("/zixun/renwu/")) {
            rightText.setText(R.string.exchange_records);
            rightText.setOnClickListener(WebActivity.this);
          }
        }
        // Titles matching that host pattern are skipped, since such a title is an address rather
        // than a page title.
        if (!TextUtils.isEmpty(view.getTitle())
            && !view.getTitle().matches("^mobile.portal.example/.*$")
            && titleText != null) {
          if (headerType == 4) {
            titleText.setText(getString(R.string.answer_title));
            return;
          } else if (headerType == 5) {
            return;
          } else if (headerType == 6) {
            // Separators become spaces and only the first word is kept, for example "Foo-Bar_Site"
            // becomes "Foo Bar Site" and then "Foo".
            String title = view.getTitle().replaceAll(",|-|_|\\|，|—|。|[.]", " ").trim();
            if (!TextUtils.isEmpty(title)) {
              int indexOf = title.indexOf(" ");
              if (indexOf > 0) {
                title = title.substring(0, indexOf);
              }
            }
            titleText.setText(title);
            return;
          } else {

            String title = view.getTitle().replaceAll(",|-|_|\\|，|—|。|[.]", " ").trim();
            if (!TextUtils.isEmpty(title)) {
              int indexOf = title.indexOf(" ");
              if (indexOf > 0) {
                title = title.substring(0, indexOf);
              }
            }
            titleText.setText(title);
            // The shaijia pages under the default header hide the title text altogether.
            if ((headerType == 1 && url.contains("shaijia"))) {
              titleText.setVisibility(View.GONE);
            }
          }
        }

        // Reached only for types other than 4, 5 and 6, whose branches return earlier when a
        // usable title exists.
        updateShareVisibility();
      }

      @Override
      public void onReceivedError(WebView wView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(wView, errorCode, description, failingUrl);
        // Each error override calls the default handling and then forwards the same arguments to
        // the instrumentation hooks.
        WebViewInstrumentation.onReceivedError(wView,errorCode,description,failingUrl);
      }

      @SuppressLint("NewApi")
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        WebViewInstrumentation.onReceivedError(view,request,error);
      }

      @SuppressLint("NewApi")
      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        WebViewInstrumentation.onReceivedHttpError(view,request,errorResponse);
      }

      @SuppressLint("NewApi")
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
        WebViewInstrumentation.onReceivedSslError(view,handler,error);
      }
    });

    webView.setWebChromeClient(new FileWebChromeClient() {

      @Override
      public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "*/*");
      }

      @Override
      public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        // Any earlier pending callback is answered with null before being replaced, so the page's
        // previous request is completed.
        if (fileCallback != null) {
          fileCallback.onReceiveValue(null);
        }
        fileCallback = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        // Request code 10 is shared by all chooser paths; onActivityResult routes the result back
        // to whichever callback is set.
        startActivityForResult(Intent.createChooser(i, "选择文件"), 10);
      }

      @Override
      public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (fileCallback != null) {
          fileCallback.onReceiveValue(null);
        }
        fileCallback = valueCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        startActivityForResult(Intent.createChooser(i, "选择文件"), 10);
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        AppLogger2.debug(logTag, "Thread4---->" + Thread.currentThread());
        // Same replace-and-cancel rule for the newer Uri array callback.
        if (WebActivity.this.filePathCallback != null) {
          WebActivity.this.filePathCallback.onReceiveValue(null);
        }
        WebActivity.this.filePathCallback = filePathCallback;
        Intent intent = fileChooserParams.createIntent();
        try {
          startActivityForResult(intent, 10);
          return true;
        } catch (ActivityNotFoundException e) {
          WebActivity.this.filePathCallback = null;
          ToastUtils.show("没有找到文件选择程序");
        }
        return false;
      }

      // Holds full-screen video state between onShowCustomView and onHideCustomView for this
      // client.
      private final WebVideoFullHolder videoHolder = new WebVideoFullHolder();

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        videoHolder.showCustomView(WebActivity.this, view, callback);
        super.onShowCustomView(view, callback);
      }

      @Override
      public void onHideCustomView() {
        videoHolder.hideCustomView(WebActivity.this, webView);
        super.onHideCustomView();
      }


    });

    errorView = (JiaNetWorkErrorView) findViewById(R.id.error_view);
    // Retry reloads the current page in place.
    errorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
      @Override
      public void refreshClick() {
        webView.reload();
      }
    });
    webView.setOnWebViewLodingListener(new ZXWebView.OnWebViewLodingListener() {
      @Override
      public void onLodingState(ZXWebView zxWebView, int newProgress, boolean isConnected, boolean isReady) {
        // Once the WebView reports ready, the error view shows only if the sign-in link was the
        // last tap and the network is connected; otherwise it is hidden.
        if (isReady) {
          if (!errorPending) {
            errorView.setVisibility(View.GONE);
          } else {
            errorView.setVisibility((isConnected) ? View.VISIBLE : View.GONE);
          }
        }
      }
    });
  }

  private void hideQidianHeader() {
    // For one hosted chat page, hides its own header and certification link and moves the chat
    // list to the top.
    String url = webView.getUrl();
    if (!TextUtils.isEmpty(url)) {
      if (url.startsWith("https://webpage.qidian.qq.com/2/chat/h5/index.html")) {
        String js =
            "	document.querySelector('body > header').style.display='none';\n" + "	document.querySelector('body > div.chat-list').style.top='0px';\n" + "	document.querySelector('body > div.chat-list > div.mod-list > div > a" +
                ".tencent-certification').style.display='none';";
        webView.invokeJs(js);
      }
    }
  }

  /**
   * Header widgets vary by layout, so each is bound only if the inflated header contains it.
   */
  private void bindHeaderClicks() {
    if (rightShareImage != null) rightShareImage.setOnClickListener(this);
    if (leftMainView != null) leftMainView.setOnClickListener(this);
    if (rightSearchImage != null) rightSearchImage.setOnClickListener(this);
    if (leftSelectImage != null) leftSelectImage.setOnClickListener(this);
    if (rightMapView != null) rightMapView.setOnClickListener(this);
    if (rightQuizText != null) rightQuizText.setOnClickListener(this);
    if (searchEditText != null) searchEditText.setOnClickListener(this);
  }

  protected void openUrl(String url) {
    UrlRouter2.open(this, url);
  }

  /**
   * Sets button visibility per header type on top of the layout chosen by getHeaderLayoutId; type
   * 2 and unknown types take the default branch.
   */
  private void applyHeaderStyle(int headerType) {
    switch (headerType) {
      case 0:
      case 11://文章
        if (titleText != null) titleText.setVisibility(View.GONE);
        if (rightMapView != null) {
          rightMapView.setVisibility(View.VISIBLE);
          rightMapView.setImageResource(R.drawable.ic_collect_web);
        }
        if (rightShareImage != null) {
          rightShareImage.setImageResource(R.drawable.ic_share);
        }
        if (leftSelectImage != null) {
          leftSelectImage.setVisibility(View.GONE);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
        }
        break;
      // Case 1 has no break, so after the white background and back icon it also runs the case 4
      // steps.
      case 1:
        findViewById(R.id.layout_heade).setBackgroundColor(ResourceUtils.getColor(this, R.color.color_white));
        leftImage.setImageResource(R.drawable.ic_back_nav);
        if (titleText != null) {
          titleText.setVisibility(View.VISIBLE);
          titleText.setTextColor(ResourceUtils.getColor(this, R.color.color_333333));
        }
      case 4:
      {
        if (answerDetailLayout != null) {
          answerDetailLayout.setVisibility(View.GONE);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
        }
        if (rightQuizText != null) {
          rightQuizText.setVisibility(View.VISIBLE);
        }
        if (rightSearchImage != null) {
          rightSearchImage.setVisibility(View.VISIBLE);
        }
        if (titleText != null) {
          titleText.setVisibility(View.VISIBLE);
        }
      }
      break;
      case 5:
      {
        if (answerDetailLayout != null) {
          answerDetailLayout.setVisibility(View.VISIBLE);
        }
        rightShareImage.setVisibility(View.VISIBLE);
        if (rightQuizText != null) {
          rightQuizText.setVisibility(View.GONE);
        }
        if (rightSearchImage != null) {
          rightSearchImage.setVisibility(View.GONE);
        }
        if (titleText != null) {
          titleText.setVisibility(View.GONE);
        }
      }
      break;
      case 6:
      {
        if (leftSelectImage != null) {
          leftSelectImage.setVisibility(View.GONE);
        }
        if (rightMapView != null) {
          rightMapView.setImageResource(R.drawable.ic_map);
          rightMapView.setVisibility(View.VISIBLE);
        }
        if (titleText != null) {
          titleText.setVisibility(View.VISIBLE);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
        }
        // Overrides the VISIBLE set above: INVISIBLE keeps the button's space when the URL was
        // already a map list.
        if (rightMapView != null) {
          if (isMapMode) {
            rightMapView.setVisibility(View.VISIBLE);
          } else {
            rightMapView.setVisibility(View.INVISIBLE);
          }
        }
      }
      break;
      case 7:
      {
        if (leftSelectImage != null) {
          leftSelectImage.setVisibility(View.GONE);
        }
        if (rightMapView != null) {
          rightMapView.setVisibility(View.GONE);
          rightMapView.setImageResource(R.drawable.ic_collect_web);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
        }
      }
      break;
      case 9:
      {
        if (titleText != null) {
          titleText.setVisibility(View.GONE);
        }
        if (rightMapView != null) {
          rightMapView.setVisibility(View.GONE);
          rightMapView.setImageResource(R.drawable.ic_collect_web);
        }
        if (rightShareImage != null) {
          rightShareImage.setImageResource(R.drawable.ic_share);
        }
        if (leftSelectImage != null) {
          leftSelectImage.setVisibility(View.GONE);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
        }
      }
      break;
      // Type 8 keeps the share button hidden but gives it the search icon; onClick sends taps on
      // it to searchClick.
      case 8:
      {
        if (titleText != null) {
          titleText.setVisibility(View.VISIBLE);
        }
        if (rightMapView != null) {
          rightMapView.setVisibility(View.GONE);
        }
        if (leftSelectImage != null) {
          leftSelectImage.setVisibility(View.GONE);
        }
        if (rightShareImage != null) {
          rightShareImage.setVisibility(View.GONE);
          rightShareImage.setImageResource(R.drawable.ic_search);
        }
      }
      break;

      // Applies to types 2 and 10 and any unlisted value: white header, dark title, no divider.
      default:
        headLayout.setBackgroundColor(ResourceUtils.getColor(this, R.color.color_white));
        leftImage.setImageResource(R.drawable.ic_back_nav);
        if (titleText != null) {
          titleText.setVisibility(View.VISIBLE);
          titleText.setTextColor(ResourceUtils.getColor(this, R.color.color_333333));
        }
        findViewById(R.id.view_line).setVisibility(View.GONE);
        break;
    }
    // Immersive header: the content loses its top padding and the header tree turns transparent. A
    // top margin equal to the status bar height pushes the header below the bar.
    if (isSteep) {
      contentLayout.setPadding(contentLayout.getPaddingLeft(), 0, contentLayout.getPaddingRight(), contentLayout.getPaddingBottom());
      titleText.setVisibility(View.GONE);
      int transparentColor = ResourceUtils.getColor(this, android.R.color.transparent);
      setBackgroundRecursive(headerContainer, transparentColor);
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
      layoutParams.topMargin = DensityUtils.getStatusBarHeight(this);
      headerContainer.setLayoutParams(layoutParams);
      StatusBarUtil2.setImmersive(this, true);
    }
  }

  /**
   * Walks the whole header tree depth-first, giving every group and leaf the same background.
   */
  private void setBackgroundRecursive(ViewGroup layout, int transparentColor) {
    layout.setBackgroundColor(transparentColor);
    for (int i = 0; i < layout.getChildCount(); i++) {
      View childAt = layout.getChildAt(i);
      if (childAt instanceof ViewGroup) {
        setBackgroundRecursive((ViewGroup) childAt, transparentColor);
      } else {
        childAt.setBackgroundColor(transparentColor);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // After goBack, the header is restyled and the views updated from the URL that webView.getUrl
    // reports.
    if (webView.canGoBack() && canGoBack) {
      webView.goBack();
      String url = webView.getUrl();
      if (!TextUtils.isEmpty(url)) {
        int headerType = getHeaderTypeForUrl(webView.getUrl());
        applyHeaderStyle(headerType);
      }
      updateViewsForUrl(webView.getUrl());
    } else {
      // Hiding the keyboard may throw; that is ignored so the back press always reaches super.
      try {
        SoftInputUtils.hideSoftInput(this);
      } catch (Exception ignored) {
      }
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    MethodInfo.onClickEventEnter(v,this);
    switch (v.getId()) {
      // On type 8 the share button acts as search, matching the icon set in applyHeaderStyle.
      case R.id.heade_right_share: {
        if (headerType == 8) {
          searchClick();
        } else {
          shareClick();
        }
      }
      break;
      case R.id.heade_left_img: {//左边返回
        onBackPressed();
      }
      break;
      case R.id.heade_left_main: {
        startActivity(HomeActivity.createIntent(this));
      }
      break;
      case R.id.heade_left_select: {
        searchTukuClick();
      }
      break;
      case R.id.heade_right_text: {//兑换记录
        start(this, "http://mobile.portal.example/zixunRenwu/exchange_record/");
      }
      break;
      case R.id.heade_right_quiz: {
        questionClick();
      }
      break;
      case R.id.heade_right_search: {//查询按钮
        searchClick();
      }
      break;
      case R.id.et_search: {
        searchClick();
      }
      break;
      // The right button is a map link on type 6 and a collect toggle on types 0 and 11;
      // collecting requires login and calls onSign otherwise.
      case R.id.heade_right_map: {
        if (headerType == 6) {
          mapClick();
        } else if (headerType == 0 || headerType == 11) {
          if (AppPrefs.isLoggedIn()) {
            collectClick();
          } else {
            onSign();
          }
        }
      }
      break;
    }
    MethodInfo.onClickEventEnd();
  }

  private void shareClick() {
    try {
      webView.invokeJs("appShareFn()");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void searchTukuClick() {
    webView.invokeJs("showTukuSearchFn()");
  }

  private void questionClick() {
    UrlRouter2.open(this, "http://mobile.portal.example/ask/question/");
  }

  private void searchClick() {
    AppEventBus.getInstance().post(new SearchEvent(searchTag));
  }

  private void mapClick() {
    start(this, "http://mobile.portal.example/zx/list/" + AppPrefs.getCityPinyin() + "/map/");
  }

  /**
   * Asks the page to add or remove the collect, then updates the native icon with the toggled
   * state without waiting for the page.
   */
  private void collectClick() {
    if (collected) {
      webView.invokeJs("missCo()");
    } else {
      webView.invokeJs("saveCo()");
    }
    if (AppPrefs.isLoggedIn()) collectCheck(!collected);
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    if (webView != null) {
      // After a login broadcast, the page reloads if the sign-in link was the last tap. Otherwise
      // a pending automatic-navigation flag steps back once and is cleared.
      if (loggedInFlag) {
        if (errorPending) {
          webView.loadUrl(currentUrl);
        }
      } else if (shouldRefreshOnResume) {
        onGoBack();
        shouldRefreshOnResume = false;
      }
      webView.onResume();
      // Views are refreshed from the live URL 500 ms later, after the resumed WebView has settled.
      webView.postDelayed(new Runnable() {
        @Override
        public void run() {
          updateViewsForUrl(webView.getUrl());
        }
      }, 500);
    }

    ActivityInfo.endResumeTrace(getClass().getName());
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(getClass().getName());
    if (webView != null) {
      webView.onPause();
    }
    super.onPause();
    ActivityInfo.endPauseActivity(getClass().getName());
  }

  @Override
  public void onStop() {
    ActivityInfo.stopActivity();
    super.onStop();
    if (webView != null) {
      webView.onStop();
    }
  }


  @Override
  public void onDestroy() {
    // The WebView is detached from its parent and its children and history cleared before destroy.
    if (webView != null) {
      ViewParent parent = webView.getParent();
      if (parent != null && webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
      webView.setFocusable(true);
      webView.removeAllViews();
      webView.clearHistory();
      webView.destroy();
    }
    if (loginReceiver != null) {
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver);
    }
    // Resets the shared flag that shouldOverrideUrlLoading sets, so it does not outlive this
    // screen.
    MyApp.debugMode = false;
    super.onDestroy();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // The Uri array callback takes priority; either callback is answered once and then cleared.
    if (requestCode == 10) {
      if (filePathCallback != null) {
        // parseResult turns the result code and intent into a Uri array; below Lollipop the
        // callback is only cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        }
        filePathCallback = null;
      } else if (fileCallback != null) {
        fileCallback.onReceiveValue(intent == null ? null : intent.getData());
        fileCallback = null;
      }
    }
    // A successful collect result replaces this screen with a new one for the URL returned in
    // EXTRA_TEXT.
    if (requestCode == REQUEST_CODE_COLLECT_SUCCESS
        && resultCode == Activity.RESULT_OK
        ) {
      String country = intent.getStringExtra(Intent.EXTRA_TEXT);
      finish();
      startActivity(buildIntent(this,country));
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onGoBack() {
    onBackPressed();
  }

  @Override
  public void onSign() {
    super.onSign();
  }

  @Override
  public void filterCheck(final boolean filterState) {
    // UI changes are posted to the main thread because the checker callbacks may arrive from the
    // page bridge.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (leftSelectImage == null) {
          return;
        }
        if (filterState) {
          leftSelectImage.setVisibility(View.VISIBLE);
        } else {
          leftSelectImage.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void collectCheck(final boolean isCollect) {
    if (AppPrefs.isLoggedIn()) {
      collected = isCollect;
      // Forcing type 0 makes later taps on the right button behave as collect taps.
      headerType = 0;
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (rightMapView == null) {
            return;
          }
          if (rightMapView.getVisibility() == View.GONE) {
            rightMapView.setVisibility(View.VISIBLE);
          }
          if (isCollect) {
            rightMapView.setImageResource(R.drawable.ic_collected);
          } else {
            rightMapView.setImageResource(R.drawable.ic_collect_web);
          }
        }
      });
    }
  }

  @Override
  public void shareCheck(final boolean isShare) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (rightShareImage == null) {
          return;
        }
        if (isShare) {
          // Type 8 is skipped because there the share button serves as search and stays under
          // header-style control.
          if (headerType != 8)
            rightShareImage.setVisibility(View.VISIBLE);
        } else {
          if (headerType != 8)
            rightShareImage.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void closeActivity() {
    // Loads the logout script into the page, drops history and closes the screen.
    webView.invokeJs("elScript=document.createElement(\"script\");elScript.src=\"http://static.portal.example/js/mobile/app_handle/app_loginout.js\";elScript.type=\"text/javascript\";document.head.appendChild(elScript);");
    webView.clearHistory();
    finish();
  }

  @Override
  public String getPageName() {
    return currentUrl;
  }

  /**
   * Types 0, 3 and 6 to 11 share the main top bar, 4 and 5 have answer-specific bars, and the rest
   * use the general bar.
   */
  private int getHeaderLayoutId(int headerType) {
    switch (headerType) {
      case 0:
      case 8:
      case 9:
      case 10:
      case 11:
      case 7:
      case 6:
      case 3:
        return R.layout.include_web_topbar_main;
      case 4: {
        return R.layout.include_web_topbar_answer_list;
      }
      case 5: {
        return R.layout.include_web_topbar_answer_detail;
      }
      default: {
        return R.layout.include_web_topbar_general;
      }
    }
  }


}
