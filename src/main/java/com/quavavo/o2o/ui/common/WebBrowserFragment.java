/*
 * Hosts one QJWebView inside a pull-to-refresh layout, under a native header whose style, title
 * and buttons come from a dynamic menu looked up by the page URL. onCreate reads the start URL,
 * title and header flags from the arguments or from saved state. onCreateView builds or
 * re-attaches the web view and installs its clients; onResume then either makes the first load of
 * baseUrl or refreshes. Every link the page opens goes through shouldOverrideUrlLoading, which
 * sends it to a dial dialog, to another app, to a native screen or new browser via HandleUtil, or
 * back into this view. Child screens and file pickers report back through onActivityResult with
 * request codes 3 and 10, and a local city-change broadcast sets a flag that makes the next resume
 * reload.
 */
package com.quavavo.o2o.ui.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.o2o.imageloader.ImageLoader;
import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.HeadFragment;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.remoteconfig.OnlineParams;
import com.quavavo.o2o.common.util.DipUtil;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.link.LinkConfig;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.controller.IUriHandler;
import com.quavavo.o2o.index.FragActivity;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuGroup;
import com.quavavo.o2o.model.DynamicMenuItem;
import com.quavavo.o2o.swipe.SwipeRefreshLayout;
import com.selsavex.android.track.Tracker;
import com.quavavo.o2o.ui.common.adapter.DynamicListMenuAdapter;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.util2.ScreenInfo;
import com.quavavo.o2o.util.StatusBarUtil;
import com.quavavo.o2o.util.TimerService;

import info.breezes.android.uiutils.LayoutViewHelper;
import info.breezes.android.uiutils.annotation.LayoutView;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * Acts as its own pull-to-refresh listener and as the list-menu handler that the dropdown adapter
 * asks for the selected row of each anchor view.
 */
public class WebBrowserFragment extends HeadFragment implements
        SwipeRefreshLayout.RefreshListener, DynamicListMenuAdapter.ListMenuHandler {
    private String TAG = WebBrowserFragment.class.getSimpleName();
    /**
     * Kept across view rebuilds: onCreateView reuses an existing instance, and only onDestroy
     * destroys and clears it, so the loaded page and its clients outlive a single view.
     */
    protected QJWebView webView;
    @LayoutView(R.id.refreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @LayoutView(R.id.title_bar)
    private TextView titleView;

    @LayoutView(R.id.progressBar)
    private ProgressBar progressBar;

    /**
     * URL loaded when the web view has no page yet. Menu picks, zxv1 tabs and results from child
     * screens replace it, while initUrl keeps the URL the fragment started with.
     */
    protected String baseUrl;
    /**
     * When true the native header stays hidden. It comes from the arguments or saved state, and
     * loadMenu also sets it when the menu group asks for an H5 title bar; webLoad applies it to
     * headLayout on each load.
     */
    private boolean hiddenNativeTitleBar = false;
    /**
     * Lets onReceivedTitle copy the page title into the header; loadMenu turns it off when a
     * centered list menu owns the title.
     */
    protected boolean htmlTitleEnable = true;
    @LayoutView(R.id.title_back)
    private ImageView backView;
    @LayoutView(R.id.tvTitle)
    private TextView tvTitle;
    @LayoutView(R.id.tvLeft)
    private View tvLeft;
    @LayoutView(R.id.head_layout)
    private View headLayout;
    @LayoutView(R.id.normalHeader)
    private View normalHeader;
    @LayoutView(R.id.white_with_cart_header)
    private View whiteWithCart;
    @LayoutView(R.id.cart_view)
    private View cart_view;
    @LayoutView(R.id.rightButtonPanel)
    private LinearLayout rightButtonPanel;
    @LayoutView(R.id.zxv1Btns)
    private LinearLayout zxv1Btns;
    @LayoutView(R.id.title_complete)
    private TextView rightTextView;
    /**
     * Set to false by a request-3 result, so the next resume skips webView.onResume and the
     * city-change reload; resumeWebView sets it back to true in its refresh branch.
     */
    protected boolean needRefresh = true;
    /**
     * False until the first page finishes, or true at once when an existing web view is reused.
     * showLoadingView uses it to choose the full animated splash (first load) or only a small
     * spinner (later loads).
     */
    private boolean isCreated = false;
    @LayoutView(R.id.loading)
    private FrameLayout loadingView;
    /**
     * Set once progress reaches 100; resumeWebView calls onRefresh only while it is still false,
     * and onRefresh clears it again.
     */
    protected boolean isFullLoading = false;
    protected String title;
    /**
     * True when onCreateView found a web view left from an earlier view, in which case initView
     * does not install listeners and clients a second time.
     */
    private boolean reUse = false;

    @LayoutView(R.id.contentLayout)
    private LinearLayout contentLayout;
    /**
     * Pending callback from onShowFileChooser; it is answered and cleared in onActivityResult for
     * request code 10, or cleared at once if no picker app exists.
     */
    private ValueCallback<Uri[]> filePathCallback;

    protected String initUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initLayout fills every @LayoutView field from this view, so it must run before any of
        // those fields is touched below.
        View view = inflater.inflate(R.layout.fragment_web_brower, container,
                false);
        LayoutViewHelper.initLayout(view, this, true);
        progressBar.setVisibility(View.GONE);
        showLoadingView(false);
        // A null field means first creation or a destroyed view, so a fresh web view is made;
        // otherwise the old one is kept with its page and counted as already created.
        if (webView == null) {
            reUse = false;
            webView = new QJWebView(getActivity());
            isCreated = false;
        } else {
            isCreated = true;
            reUse = true;
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // A view can have only one parent, so a reused web view is detached from its previous
        // layout before being added here.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Both get a minimum of the screen height minus 100 px, so the page area fills the screen
        // even while the content is short or still loading.
        contentLayout.setMinimumHeight(ScreenInfo.getInstance().screenHeight - 100);
        webView.setMinimumHeight(ScreenInfo.getInstance().screenHeight - 100);
        // Index 0 places the web view ahead of any other children already in contentLayout.
        contentLayout.addView(webView, 0);

        // The refresh layout is put in refresh-only mode and its inflater prepared before initView
        // registers this fragment as its listener.
        refreshLayout.setRefreshOnly(true);
        refreshLayout.setInflater();

        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values use the same keys that onSaveInstanceState writes, so a restored
        // fragment reopens the last shown page rather than the start URL.
        if (savedInstanceState != null) {
            baseUrl = savedInstanceState.getString("BASE_URL");
            title = savedInstanceState.getString("SAVED_TITLE");
            initUrl = savedInstanceState.getString("INIT_URL");
            htmlTitleEnable = savedInstanceState.getBoolean("html_title_enable", true);
            hiddenNativeTitleBar = savedInstanceState.getBoolean(LinkConfig.TitleBar.htmlTitleBarKey, false);

        } else {
            // On first creation getArguments must be present; the URL given there also becomes
            // initUrl, which loadMenu uses to find the header menu.
            baseUrl = getArguments().getString("quavavo_webview_url");
            title = getArguments().getString("quavavo_title");
            htmlTitleEnable = getArguments().getBoolean("html_title_enable", true);
            hiddenNativeTitleBar = getArguments().getBoolean(LinkConfig.TitleBar.htmlTitleBarKey, false);
            initUrl = baseUrl;
        }
        // A missing title is stored as an empty string so later setText calls and the saved state
        // always get a non-null value.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        // Registered with the application context and removed in onDestroy, so the receiver lives
        // exactly as long as the fragment.
        LocalBroadcastManager.getInstance(CrashApplication.getInstance()).registerReceiver(cityChangeReceiver, new IntentFilter("com.quavavo.o2o.pro.action.city_change"));

    }

    /**
     * Set by cityChangeReceiver and read and cleared in resumeWebView; nothing reloads at the
     * moment the broadcast arrives.
     */
    protected boolean cityChanged = false;
    protected BroadcastReceiver cityChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent newIntent) {
            cityChanged = true;

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("INIT_URL", initUrl);
        // Saves the page currently shown, not the start URL, and falls back to initUrl when the
        // web view is already gone.
        outState.putString("BASE_URL", webView == null ? initUrl : webView.getUrl());
        outState.putString("SAVED_TITLE", titleView == null ? "" : (titleView.getText() == null ? "" : titleView.getText().toString()));
        outState.putBoolean("html_title_enable", htmlTitleEnable);
        outState.putBoolean(LinkConfig.TitleBar.htmlTitleBarKey, hiddenNativeTitleBar);
        super.onSaveInstanceState(outState);
    }

    private void initView(View view) {
        // Inside FragActivity the status bar is drawn by a view in this layout, which is made
        // opaque black.
        if (getActivity() instanceof FragActivity) {
            View statusBarView = view.findViewById(R.id.status_bar_view);
            StatusBarUtil.customStatusBar(getActivity().getWindow(), statusBarView,false);
            statusBarView.setBackgroundColor(Color.argb(255, 0, 0, 0));
        }

        // The hosting activity decides whether the back arrow and the left text are shown; both
        // call the same back() on it. Other activities get neither.
        if (getActivity() instanceof WebBrowserInterface) {
            backView.setVisibility(((WebBrowserInterface) getActivity()).showBack() ? View.VISIBLE : View.GONE);
            backView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((WebBrowserInterface) getActivity()).back();
                }
            });

            tvLeft.setVisibility(((WebBrowserInterface) getActivity()).showBack() ? View.VISIBLE : View.GONE);
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ((WebBrowserInterface) getActivity()).back();
                }
            });
        } else {
            backView.setVisibility(View.GONE);
            tvLeft.setVisibility(View.GONE);
        }

        refreshLayout.setOnRefreshListener(this);
        // The cart icon opens the cart through the app's own URI handler instead of a web page.
        cart_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandleUtil.handUri(getActivity(), "quavavo://main_app/cart");
            }
        });
        // Clients and listeners are set only on a new web view; a reused one already has them from
        // the earlier view.
        if (!reUse) {
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                            long contentLength) {
                    // The file is queued with the system DownloadManager, and back() then leaves
                    // this screen, since the page only served to start the download.
                    DownloadManager dm = (DownloadManager) getActivity().getSystemService("download");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setDescription(contentDisposition);
                    request.setMimeType(mimetype);
                    dm.enqueue(request);
                    Toaster.show("即将开始下载");
                    if (getActivity() instanceof WebBrowserInterface) {
                        ((WebBrowserInterface) getActivity()).back();
                    }
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // On a load error the header is forced visible even if the page asked to hide
                    // it, and the overlay is removed so the error page can be seen.
                    headLayout.setVisibility(View.VISIBLE);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    showLoadingView(false);
                }

                // On API 24+ only a main-frame, non-redirect GET goes to super, which in the
                // platform WebViewClient forwards to the String overload below; anything else
                // returns false and the WebView loads it itself.
                @TargetApi(24)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!request.isRedirect() && request.isForMainFrame() && "GET".equals(request.getMethod())) {
                        return super.shouldOverrideUrlLoading(view, request);
                    } else {
                        // redirects, subframe and non-GET requests are loaded by the WebView itself
                        return false;
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Tries the cases in order and acts on the first match. It always returns
                    // true, so the WebView never follows a link by itself; a page changes only
                    // through the explicit loadUrl calls in some branches or through another
                    // screen.
                    Uri cUri = Uri.parse(url);

                    // A tel link is not dialled directly; showDialDialog first asks the user to
                    // confirm the number.
                    if (cUri.getScheme().equalsIgnoreCase("tel")) {
                        showDialDialog(cUri);
                    } else if ("system".equals(cUri.getQueryParameter("target"))) {
                        //若链接打开方式 target 为 system，则启动系统浏览器
                        Intent intent = new Intent(Intent.ACTION_VIEW, cUri);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(cUri.getPath()) && cUri.getPath().toLowerCase().endsWith(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, cUri);
                        startActivity(intent);
                    } else if (("quavavo://back".equals(url) || "http://quavavo//back".equals(url))
                            && getActivity() instanceof WebBrowserInterface) {
                        ((WebBrowserInterface) getActivity()).back();
                    } else if (!TextUtils.isEmpty(url) && url.equals(view.getUrl())){
                        view.loadUrl(url);
                    }else if (!TextUtils.isEmpty(view.getUrl()) && view.getUrl().contains("m.shop.example/member/myOrderDetail") && url.contains("m.shop.example/member/myorder_detail")) {
                        if (getActivity() instanceof WebBrowserInterface) {
                            ((WebBrowserInterface) getActivity()).back();
                        }

                    }
                    else {
                        // Schemes other than http, https and quavavo are opened by another app
                        // through a chooser.
                        if (!cUri.getScheme().matches("(http|https|quavavo)")) {
                            Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, cUri), null);
                            startActivity(intent);
                        } else {
                            // The bundle carries the current page URL, with the h5 host prefix
                            // removed by replaceFirst, and the page title; HandleUtil and the
                            // started screen receive them. It stays empty while the web view has
                            // no URL.
                            Bundle data = new Bundle();
                            String curl = webView.getUrl();
                            if (!TextUtils.isEmpty(curl)) {
                                data.putString("URL", TextUtils.isEmpty(curl) ? "" : curl.replaceFirst("h5\\.m\\.shop\\.example", "m.shop.example"));
                                data.putString("CONTENT", webView.getTitle());
                            }
                            try {
                                // A location parameter of two signed decimals with a comma, for
                                // example "-12.5,30.25", opens the native map; "31,121" does not
                                // match because each part needs a decimal point.
                                if (cUri.getQueryParameter("location") != null && cUri.getQueryParameter("location").matches("-?\\d+\\.\\d+,-?\\d+\\.\\d+")) {
                                    Intent intent = new Intent("com.quavavo.o2o.pro.action.map");
                                    intent.putExtra("targetLatLng", cUri.getQueryParameter("location"));
                                    startActivity(intent);
                                    return true;
                                }
                            } catch (Exception exp) {
                                Log.d(TAG, exp.getMessage(), exp);
                            }
                            // The app's URI handlers decide whether the link maps to a screen; the
                            // current URL goes along as the referrer. A null or unhandled result
                            // ends with nothing started.
                            IUriHandler.IUHResult result = HandleUtil.parseUri(getActivity(), url, data, webView.getUrl());
                            if (result != null && result.handed) {
                                if (result.intent != null) {
                                    // A result carrying a target_intent extra starts that screen
                                    // and finishes the current activity, so this page is closed
                                    // instead of kept in the back stack.
                                    if (result.intent.getParcelableExtra("target_intent") != null) {
                                        result.intent.putExtras(data);
                                        startActivity(result.intent);
                                        getActivity().finish();
                                    } else {
                                        // For links that would open another browser screen,
                                        // target=self loads them in this web view, and target=back
                                        // hands the URI to the host activity's backToUri.
                                        if ("com.quavavo.o2o.pro.action.webbrower".equals(result.intent.getAction())) {
                                            try {
                                                Uri uri = Uri.parse(url);
                                                String target = uri.getQueryParameter("target");
                                                if ("self".equals(target)) {
                                                    view.loadUrl(url);
                                                    return true;
                                                } else if ("back".equals(target)) {
                                                    backToUri(uri);
                                                    return true;
                                                }
                                            } catch (Exception exp) {
                                                Log.e(TAG, exp.getMessage(), exp);
                                            }
                                        }
                                        // NEW_TASK defaults to true; when a handler sets it false
                                        // no screen is started. Request code 3 makes
                                        // onActivityResult load a URL the child returns.
                                        if (result.intent.getBooleanExtra("NEW_TASK", true)) {
                                            try {
                                                result.intent.putExtras(data);
                                                startActivityForResult(result.intent, 3);
                                            } catch (Exception exp) {
                                                Log.e(TAG, exp.getMessage(), exp);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }

                // A new page hides the pull-to-refresh spinner and shows the loading overlay;
                // showLoadingView ignores this if the overlay is already up.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    showLoadingView(true);
                }

                @Override
                public void onScaleChanged(WebView view, float oldScale, float newScale) {
                    super.onScaleChanged(view, oldScale, newScale);
                    Log.d("WBF", "newScale: " + newScale);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // After the first finished page, later loads use the small spinner instead of
                    // the splash; the overlay is hidden 500 ms after the page reports finished.
                    isCreated = true;
                    loadingView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingView(false);
                        }
                    }, 500);

                }
            });
            webView.setWebChromeClient(new FileChooserChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Only flips the flag once per load, at 100; onRefresh resets it.
                    if (isFullLoading == false && newProgress == 100) {
                        isFullLoading = true;
                    }
                }
                //以下三个方法用来实现打开文件选择器

                // 向现有activity返回结果请求和回调上传输入文件
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    openFileChooser(uploadMsg, "*/*");
                }

                // 向现有activity返回结果请求和回调上传输入文件
                @Override
                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    // A callback still waiting from an earlier request is answered with null
                    // before being replaced; the pick comes back in onActivityResult under request
                    // code 10.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType(acceptType);
                    startActivityForResult(Intent.createChooser(i, "选择文件"), 10);
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    // Same flow as the two-argument form; the capture hint is not used.
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType(acceptType);
                    startActivityForResult(Intent.createChooser(i, "选择文件"), 10);
                }

                @TargetApi(21)
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Any earlier pending callback is answered with null first, since only one
                    // pick can be in flight and the page would otherwise wait on it.
                    if (WebBrowserFragment.this.filePathCallback != null) {
                        WebBrowserFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    WebBrowserFragment.this.filePathCallback = filePathCallback;

                    // The intent comes from the page's own accept types. If no app can handle it,
                    // the callback is dropped and false is returned, which tells the WebView this
                    // callback will not be invoked.
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startActivityForResult(intent, 10);
                    } catch (ActivityNotFoundException e) {
                        WebBrowserFragment.this.filePathCallback = null;
                        Toaster.show("没有找到文件选择程序");
                        return false;
                    }

                    return true;

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Only when page titles are enabled. A title equal to the URL, starting with
                    // "http" or containing the shop host is ignored and the previous title kept; a
                    // blank title, or an empty kept title, falls back to the fixed default. Both
                    // header text views then show the result.
                    if (htmlTitleEnable) {
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
                            if (!title.equals(view.getUrl()) && !title.startsWith("http") && !title.contains("m.shop.example")) {
                                WebBrowserFragment.this.title = title;
                            }
                        } else {
                            WebBrowserFragment.this.title = "齐家";
                        }
                        if (TextUtils.isEmpty(WebBrowserFragment.this.title)) {
                            WebBrowserFragment.this.title = "齐家";
                        }
                        titleView.setText(WebBrowserFragment.this.title);
                        tvTitle.setText(WebBrowserFragment.this.title);
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {

                    // The page's alert is shown in the app's own dialog; returning true tells the
                    // WebView the dialog is handled here, and the button confirms while any
                    // dismiss cancels the JsResult.
                    AlertDialog alertDialogBuilder = new AlertDialog(getActivity()).builder().setMsg(message).setCancelable(true)
                            .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    result.cancel();
                                }
                            });

                    alertDialogBuilder.show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
                    // Confirm maps OK to result.confirm and Cancel, or any other dismiss, to
                    // result.cancel, so the page's confirm() always gets an answer.
                    AlertDialog alertDialogBuilder = new AlertDialog(getActivity()).builder().setMsg(message).setCancelable(true)
                            .setPositiveButton(R.string.confirm, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    result.confirm();

                                }
                            }).setNegativeButton(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.cancel();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    result.cancel();
                                }
                            });

                    alertDialogBuilder.show();
                    return true;
                }
            });
            // A title from the arguments is shown at once, before the page sends its own.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                tvTitle.setText(title);
            }
        }
        // With a native header, the normal header is shown and the menu for the start URL is
        // applied; loadMenu may still set hiddenNativeTitleBar, which webLoad applies on the next
        // load.
        if (!hiddenNativeTitleBar) {
            headLayout.setVisibility(View.VISIBLE);
            setupNormalHeader();
            loadMenu(initUrl);
            // Set after loadMenu, because setupListMenu can replace title with its default item's
            // title.
            tvTitle.setText(title);
            titleView.setText(title);
            final ImageView order = (ImageView) view.findViewById(R.id.order_switch);
            // The order switch shows only on member order-list pages, not detail pages. The
            // old-list and new-list paths pick the icon and record which list is shown in the
            // shared Constants.ORDER.isNewOrder flag; other order URLs keep it hidden.
            if (baseUrl.contains("member") && baseUrl.contains("order") && !baseUrl.contains("/detail")) {
                order.setVisibility(View.VISIBLE);
                if (baseUrl.contains("/member/myorder/") || baseUrl.contains("/refund/order")) {
                    order.setImageResource(R.drawable.ic_order_old);
                    Constants.ORDER.isNewOrder = false;
                } else if (baseUrl.contains("/member/retail/order/")) {
                    order.setImageResource(R.drawable.ic_order_new);
                    Constants.ORDER.isNewOrder = true;
                } else {
                    order.setVisibility(View.GONE);
                }
                order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the shared flag, loads the other list in this web view
                        // and swaps the icon; for example, from the old list it loads the retail
                        // order path with the new icon.
                        String url = "http://h5.m.shop.example";
                        if (!Constants.ORDER.isNewOrder) {
                            Constants.ORDER.isNewOrder = true;
                            url += "/member/retail/order/";
                            order.setImageResource(R.drawable.ic_order_new);
                        } else {
                            Constants.ORDER.isNewOrder = false;
                            url += "/member/myorder/";
                            order.setImageResource(R.drawable.ic_order_old);
                        }
                        webLoad(url);
                    }
                });
            } else {
                order.setVisibility(View.GONE);
            }

        } else {
            headLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pending callback from the older openFileChooser forms; onActivityResult answers it only when
     * no filePathCallback is pending.
     */
    private ValueCallback mUploadMessage;

    /**
     * Shows the number without its first four characters ("tel:"), so "tel:12345" is shown as
     * "12345". Confirm tries ACTION_CALL and, if that throws (for example without call
     * permission), falls back to ACTION_DIAL; Cancel only closes the dialog.
     */
    private void showDialDialog(final Uri cUri) {
        AlertDialog alertDialogBuilder = new AlertDialog(getActivity()).builder().setMsg(cUri.toString().substring(4))
                .setPositiveButton(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_CALL, cUri);
                            startActivity(intent);
                        } catch (Exception exp) {
                            Log.e(TAG, exp.getMessage(), exp);
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, cUri);
                                startActivity(intent);
                            } catch (Exception exps) {
                                Log.e(TAG, exps.getMessage(), exps);
                            }
                        }
                    }
                }).setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.show();
    }

    /**
     * Only WebBrowserInterface activities can go back to a URI; in any other host the request is
     * ignored.
     */
    private void backToUri(Uri uri) {
        if (getActivity() instanceof WebBrowserInterface) {
            ((WebBrowserInterface) getActivity()).backToUri(uri);
        }
    }

    /**
     * Dot count for the loading text, and the text view found by the latest showLoadingView call.
     */
    int mDotCount = 0;
    TextView mLoadingTextView;

    /**
     * Cycles one to three dots: the count goes 0→1 ".", 1→2 "..", 2→3 "...", then at 3 resets to 0
     * and returns "." again.
     */
    private String getLoadDot() {
        if (mDotCount >= 3) {
            mDotCount = 0;
        }
        mDotCount++;
        String str = "";
        for (int i = 0; i < mDotCount; i++) {
            str += ".";
        }
        return str;
    }

    /**
     * Whether the overlay is currently shown; it lets showLoadingView ignore a repeated show, so
     * the dot timer is not scheduled twice.
     */
    private boolean isLoading;

    /**
     * Show has two modes picked by isCreated: a full splash with frame animation and dot text that
     * hides the web view, or only a small spinner over a visible web view. Hide always runs, stops
     * the animation and timer, and shows the web view. Any failure, such as a missing view or a
     * background that is not an AnimationDrawable, falls back to showing the web view.
     */
    private void showLoadingView(boolean isLoading) {
        try {

            final ImageView icon = (ImageView) loadingView.findViewById(R.id.loading_icon);
            //frame animation
            AnimationDrawable anim = (AnimationDrawable) icon.getBackground();
            mLoadingTextView = (TextView) loadingView.findViewById(R.id.loading_text);

            final ProgressBar loading = (ProgressBar) loadingView.findViewById(R.id.loading_progress);
            // A second show while already showing returns early; a hide is never skipped.
            if (this.isLoading && isLoading) {
                return;
            }
            this.isLoading = isLoading;
            if (this.isLoading) {
                if (isCreated) {
                    icon.setVisibility(View.GONE);
                    mLoadingTextView.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (webView != null)
                        webView.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    mLoadingTextView.setVisibility(View.VISIBLE);
                    // The dot text updates every 500 ms, starting after 500 ms, under a fixed
                    // timer name that the hide branch cancels; each update is posted to the text
                    // view so it runs on the UI thread.
                    TimerService.getInstance().schedule("LOADING_TEXT_TIMER", new TimerTask() {
                        @Override
                        public void run() {
                            if (mLoadingTextView != null) {
                                mLoadingTextView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLoadingTextView.setText("努力加载中" + getLoadDot());
                                    }
                                });
                            }
                        }
                    }, 500, 500);
                    loading.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                    if (webView != null)
                        webView.setVisibility(View.GONE);
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                }

            } else {
                // Hiding cancels the named dot timer, so no timer keeps posting after the overlay
                // is gone.
                if (webView != null)
                    webView.setVisibility(View.VISIBLE);
                if (anim.isRunning()) {
                    anim.stop();
                }
                TimerService.getInstance().cancel("LOADING_TEXT_TIMER");
                loading.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("A", e.getMessage(), e);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onResume() {
        super.onResume();
        resumeWebView();
    }

    /**
     * Resumes the web view unless a child result just cleared needRefresh. With no page yet it
     * makes the first load; otherwise it reloads baseUrl after a city change or refreshes a page
     * that never reached 100%.
     */
    protected void resumeWebView() {
        if (needRefresh) {
            webView.onResume();
        }
        // A base URL outside http, https and quavavo is handed to another app and this screen is
        // left at once; a parse failure is ignored and the load is tried anyway.
        if (TextUtils.isEmpty(webView.getUrl())) {
            try {
                Uri uri = Uri.parse(baseUrl);
                if (!uri.getScheme().matches("(http|https|quavavo)")) {
                    Intent intent = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null);
                    startActivity(intent);

                    if (getActivity() instanceof WebBrowserInterface) {
                        ((WebBrowserInterface) getActivity()).back();
                    }
                    return;
                }
            } catch (Exception exp) {
            }
            webLoad(baseUrl);
        } else {
            // The city-change reload runs only when needRefresh is set; the flag is cleared after
            // it, so one broadcast causes one reload.
            if (cityChanged && needRefresh) {
                webLoad(baseUrl);
                cityChanged = false;
            } else {
                // Restores needRefresh for the next resume and refreshes only when the last load
                // did not reach 100%.
                needRefresh = true;
                if (!isFullLoading) {
                    onRefresh();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3 is a browser screen started from a link; a returned URL is loaded here in
        // place of the current page, with the overlay shown first.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                needRefresh = false;
                baseUrl = data.getStringExtra("quavavo_webview_url");
                if (!TextUtils.isEmpty(baseUrl)) {
                    showLoadingView(true);
                    webLoad(baseUrl);
                }
            }
        }

        // File picks are answered whatever the result code. On API 21+ parseResult turns the
        // result into a Uri array, or null on cancel; the callback is cleared either way. The
        // older callback gets the single data URI, or null.
        if (requestCode == 10){
            if (filePathCallback != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                }
                filePathCallback = null;
            } else
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(data == null ? null : data.getData());
                mUploadMessage = null;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Looks up the menu group for the translated URL. If the group asks for an H5 title bar, only
     * hiddenNativeTitleBar is set. Otherwise each menu whose minimum version passes the check is
     * applied in order; a zxv1 or white_with_cart style ends the loop at once, while center and
     * right menus can both apply.
     */
    protected void loadMenu(String baseUrl) {
        Uri uri = Uri.parse(UrlProvider.translateUrl(baseUrl));
        DynamicMenuGroup menuGroup = DynamicMenuProvider.getMenu(uri);
        if (menuGroup != null) {

            if (!menuGroup.h5TitleBar) {
                // Each menu's minVersion is compared with this fixed version, and a menu is used
                // only when compare returns 0 or more.
                Version myVersion = Version.parse("2.7.9.1");
                for (DynamicMenu menu : menuGroup.menus) {
                    Version minVersion = Version.parse(menu.minVersion);
                    if (myVersion.compare(minVersion) >= 0) {
                        if ("zxv1".equals(menu.style)) {
                            setupZxv1TitleBar(menu, menuGroup);
                            return;
                        } else if ("white_with_cart".equals(menu.style)) {
                            setupWhiteWithCartHeader();
                            return;
                        }

                        // A centered list menu turns the title into a dropdown and stops page
                        // titles from overwriting it; a menu with no items leaves the title alone.
                        if ("center".equals(menu.align)) {
                            if (menu.items != null && menu.items.size() > 0) {
                                htmlTitleEnable = false;
                                setupListMenu(titleView, menu);
                            }
                        } else if ("right".equals(menu.align)) {

                            if ("button".equals(menu.style)) {
                                if (menu.items != null) {
                                    // Button text uses the menu's color, or gray when it is
                                    // missing or cannot be parsed; old buttons are removed first
                                    // so a second loadMenu does not duplicate them.
                                    int textColor = createColor(menu.textColor, 0xff666666);
                                    rightButtonPanel.removeAllViews();
                                    for (int i = 0; i < menu.items.size(); i++) {
                                        // At most the first two items become buttons.
                                        if (i >= 2) {
                                            break;
                                        }
                                        final DynamicMenuItem item = menu.items.get(i);

                                        TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.dynamic_menu_right_button, rightButtonPanel, false);
                                        tv.setTextColor(textColor);
                                        tv.setText(item.title);
                                        loadRightButtonIcon(tv, item, true);
                                        tv.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (!TextUtils.isEmpty(item.url)) {
                                                    if (((TextView) v).getText() != null) {
                                                        Tracker.trackUserAction(((TextView) v).getText().toString());
                                                    }
                                                    Bundle data = new Bundle();
                                                    // Tapping a button that has a URL records the tap
                                                    // and hands the URL to handleDynMenuUrl with the
                                                    // current page URL (h5 prefix removed) and title.
                                                    data.putString("URL", webView.getUrl().replaceFirst("h5\\.m\\.shop\\.example", "m.shop.example"));
                                                    data.putString("CONTENT", webView.getTitle());
                                                    handleDynMenuUrl(item.url, data);
                                                }
                                            }
                                        });
                                        rightButtonPanel.addView(tv);
                                    }
                                }
                            } else if ("list".equals(menu.style)) {
                                setupListMenu(rightTextView, menu);
                            }
                        }
                    }

                }
            } else
                hiddenNativeTitleBar = true;

        }

    }


    /**
     * Downloads the item's icon and, on success, shows it as the left drawable and clears any
     * text. The change is posted to the view so it runs on the UI thread. Nothing happens for a
     * missing view, item or icon.
     */
    private void loadRightButtonIcon(final TextView textView, final DynamicMenuItem dynamicMenuItem, final boolean hideText) {
        if (textView == null || dynamicMenuItem == null || TextUtils.isEmpty(dynamicMenuItem.icon)) {
            return;
        }
        ImageLoader.loadImage(getActivity(), dynamicMenuItem.icon, null,
                new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(boolean success,
                                              final Bitmap bitmap, int from) {
                        if (success && bitmap != null) {
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (hideText || !TextUtils.isEmpty(textView.getText())) {
                                        textView.setText("");
                                    }
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(textView.getResources(), bitmap);
                                    bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
                                    textView.setCompoundDrawables(bitmapDrawable, null, null, null);
                                }
                            });

                        }
                    }
                });

    }

    /**
     * A URL that a handler maps to a screen starts it with the extras. An unhandled URL with a
     * colon after its first character is treated as a script: "js:share()" calls
     * invokeJs("share()"), only the first colon splits, and a leading colon is ignored.
     */
    private void handleDynMenuUrl(String url, Bundle extras) {
        if (!TextUtils.isEmpty(url)) {
            IUriHandler.IUHResult result = HandleUtil.parseUri(getActivity(), url, extras);
            if (result != null && result.handed && result.intent != null) {
                if (extras != null) {
                    result.intent.putExtras(extras);
                }
                startActivity(result.intent);
            } else if (result == null || !result.handed) {
                if (url.indexOf(":") > 0) {
                    String[] callParts = url.split(":", 2);

                    if (callParts.length == 2 && webView != null) {
                        webView.invokeJs(callParts[1]);
                    }
                }
            }
        }
    }

    /**
     * The normal and the white-with-cart headers share the head area; only one of the two is
     * visible at a time.
     */
    private void setupNormalHeader() {
        normalHeader.setVisibility(View.VISIBLE);
        whiteWithCart.setVisibility(View.GONE);
    }

    private void setupWhiteWithCartHeader() {
        normalHeader.setVisibility(View.GONE);
        whiteWithCart.setVisibility(View.VISIBLE);
    }

    /**
     * Needs at least two items. The title is replaced by a two-button segmented switch using the
     * first two items, with colors from the menu or the defaults here, and baseUrl becomes the
     * default tab's URL so the next load opens it.
     */
    private void setupZxv1TitleBar(DynamicMenu menu, DynamicMenuGroup menuGroup) {
        if (menu.items != null && menu.items.size() >= 2) {
            backView.setImageResource(R.drawable.arrow_left_nzx);
            zxv1Btns.removeAllViews();
            titleView.setVisibility(View.GONE);
            headLayout.setBackgroundColor(createColor(menuGroup.titleBarColor, 0xffffffff));
            final int background = createColor(menu.backgroudColor, 0xfff2f2f2);
            final int checkBackground = createColor(menu.checkedBackgroud, 0xfff54545);
            final int textColor = createColor(menu.textColor, 0xff666666);
            final int checkTextColor = createColor(menu.checkedColor, 0xfffffeff);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final DynamicMenuItem item : menu.items.subList(0, 2)) {
                CheckedTextView textView = (CheckedTextView) inflater.inflate(R.layout.dyn_menu_zxv1_item, zxv1Btns, false);
                textView.setText(item.title);
                textView.setBackgroundColor(background);
                textView.setTextColor(textColor);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckedTextView textView = (CheckedTextView) v;
                        // Tapping the tab already checked does nothing. Otherwise every tab is
                        // reset to unchecked colors before the tapped one is checked, so exactly
                        // one stays highlighted.
                        if (!textView.isChecked()) {
                            CheckedTextView tv;
                            for (int i = 0; i < zxv1Btns.getChildCount(); i++) {
                                if (zxv1Btns.getChildAt(i) instanceof CheckedTextView) {
                                    tv = (CheckedTextView) zxv1Btns.getChildAt(i);
                                    tv.setTextColor(textColor);
                                    tv.setBackgroundColor(background);
                                    tv.setChecked(false);
                                }
                            }
                            tv = (CheckedTextView) v;
                            tv.setChecked(true);
                            tv.setTextColor(checkTextColor);
                            tv.setBackgroundColor(checkBackground);
                            // The page is blanked first and the tab URL is loaded 200 ms later, so
                            // the previous tab's content does not stay on screen while the new one
                            // loads.
                            webView.loadUrl("about:blank");
                            webView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    webLoad(item.url);
                                }
                            }, 200);

                        }
                    }
                });
                zxv1Btns.addView(textView);
            }
            // only the first two items are shown, so fall back to the first one when out of range
            int defaultItem = menu.defaultItem;
            if (menu.defaultItem > 1 || menu.defaultItem <= -1) {
                defaultItem = 0;
            }
            CheckedTextView tv = (CheckedTextView) zxv1Btns.getChildAt(defaultItem);
            tv.setChecked(true);
            tv.setTextColor(checkTextColor);
            tv.setBackgroundColor(checkBackground);

            // Only sets baseUrl; resumeWebView or a refresh with no page loads it.
            baseUrl = menu.items.get(defaultItem).url;

        }
    }

    /**
     * Returns the parsed color, or the default when the string is empty, blank or rejected by
     * Color.parseColor; for example "#ff0000" gives red and "xyz" gives the default.
     */
    private int createColor(String color, int defaultColor) {
        if (!TextUtils.isEmpty(color) && color.trim().length() > 0) {
            try {
                defaultColor = Color.parseColor(color);
            } catch (Exception exp) {
                Log.e(TAG, exp.getMessage(), exp);
            }
        }
        return defaultColor;
    }

    /**
     * Empty URLs are ignored. The URL is translated, and pull-to-refresh is turned off when its
     * path fully matches any regex in the remote no-pull list. If parsing or matching throws, pull
     * stays on and the translated string is loaded as is. Header visibility is applied after every
     * load.
     */
    protected void webLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            String translatedUrl = UrlProvider.translateUrl(url);
            String[] urls = OnlineParams.getNoPullPages();
            Uri uri = null;
            boolean noPull = false;
            try {
                uri = Uri.parse(translatedUrl);
                for (String u : urls) {
                    if (uri.getPath().matches(u)) {
                        noPull = true;
                        break;
                    }
                }
            } catch (Exception exp) {
            }
            refreshLayout.setPullEnable(!noPull);
            webView.loadUrl(uri == null ? translatedUrl : uri.toString());
            if (!hiddenNativeTitleBar) {
                headLayout.setVisibility(View.VISIBLE);
            } else {
                headLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Popups and selected rows are kept per anchor view id, so each dropdown is built once and
     * remembers its choice.
     */
    private SparseArray<PopupWindow> pops = new SparseArray<PopupWindow>();
    private SparseArray<Integer> selections = new SparseArray<Integer>();
    private PopupWindow pop;

    /**
     * With noTitle the anchor shows only an icon, loaded from the menu or the default "more"
     * image. Otherwise it shows a down arrow and the default item's title, which also becomes this
     * fragment's title. The default row is recorded, and each tap is tracked and opens the popup.
     */
    private void setupListMenu(final TextView view, final DynamicMenu menu) {

        final Drawable img = this.getDrawable(R.drawable.bg_btn_down);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        if (menu.noTitle) {
            if (TextUtils.isEmpty(menu.icon)) {
                Drawable moreLogo = this.getDrawable(R.drawable.more_logo);
                moreLogo.setBounds(0, 0, moreLogo.getMinimumWidth(), moreLogo.getMinimumHeight());
                view.setCompoundDrawables(moreLogo, null, null, null);
            } else {
                ImageLoader.loadImage(getActivity(), menu.icon, null,
                        new ImageLoader.ImageLoadListener() {
                            @Override
                            public void onImageLoaded(boolean success,
                                                      final Bitmap bitmap, int from) {
                                if (success && bitmap != null) {
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            BitmapDrawable iconDrawable = new BitmapDrawable(view.getResources(), bitmap);
                                            iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                                            view.setCompoundDrawables(iconDrawable, null, null, null);
                                        }
                                    });
                                }
                            }
                        });
            }
        } else {
            view.setCompoundDrawables(null, null, img, null);
            title = menu.items.get(menu.defaultItem).title;
            view.setText(menu.items.get(menu.defaultItem).title);
        }
        selections.put(view.getId(), menu.defaultItem);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> objInfo = new HashMap<String, String>();
                objInfo.put("title", ((TextView) v).getText().toString());
                Tracker.trackUserAction("DropDownController", objInfo);
                showListMenuPopup(view, menu);
            }
        });

    }

    /**
     * Builds the popup on first use for this anchor and reuses it later. The list gets a
     * background with only the bottom corners rounded by 6.5 dp, in the menu's color or white, and
     * the popup is focusable and outside-touchable with a background drawable set, so a touch
     * outside closes it.
     */
    protected void showListMenuPopup(final TextView target, final DynamicMenu menu) {
        pop = pops.get(target.getId());

        if (pop == null) {
            View layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popwindow_tuangou_head, null);

            final ListView listView = (ListView) layout.findViewById(R.id.tuangou_head_filter);
            RoundRectShape rrs = new RoundRectShape(
                    new float[]{0, 0, 0, 0, DipUtil.dipToPixels(getActivity(), 6.5F),
                            DipUtil.dipToPixels(getActivity(), 6.5F), DipUtil.dipToPixels(getActivity(), 6.5F),
                            DipUtil.dipToPixels(getActivity(), 6.5F)}, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(rrs);
            shapeDrawable.getPaint().setColor(
                    TextUtils.isEmpty(menu.backgroudColor) ? 0xffffffff : Color.parseColor(menu.backgroudColor));

            listView.setBackgroundDrawable(shapeDrawable);

            pop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            final DynamicListMenuAdapter adapter = new DynamicListMenuAdapter(getActivity(), target.getId(), menu);
            adapter.setListMenuHandler(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    DynamicMenuItem item = adapter.getItem(position);
                    HashMap<String, String> objInfo = new HashMap<String, String>();
                    objInfo.put("title", item.title);
                    objInfo.put("url", item.url);
                    Tracker.trackUserAction("DropDownMenuItem", objInfo);

                    // Rows without a URL are tracked but do nothing else and leave the popup open.
                    if (!TextUtils.isEmpty(item.url)) {

                        selections.put(target.getId(), position);

                        baseUrl = item.url;
                        // The "@city" placeholder in an item URL is replaced by the stored city
                        // tag before loading.
                        if (baseUrl.contains("@city")) {
                            baseUrl = baseUrl.replace("@city", DataManager.getInstance(view.getContext()).readCityTag());
                        }
                        if (!menu.noTitle) {
                            target.setText(item.title);
                            title = menu.items.get(menu.defaultItem).title;
                        }
                        webLoad(baseUrl);
                        if (pop != null)
                            pop.dismiss();
                    }
                }
            });
        }
        pops.put(target.getId(), pop);
        // Shown under the anchor, shifted left by half the anchor's width.
        pop.showAsDropDown(target, 0 - target.getWidth() / 2, 0);
    }

    @Override
    public int getSelection(int id) {
        return selections.get(id);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        isLoading = false;
        showLoadingView(false);
        if (needRefresh) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is removed, and the web view is destroyed and cleared so a later
        // onCreateView builds a new one instead of reusing a destroyed view.
        super.onDestroy();
        LocalBroadcastManager.getInstance(CrashApplication.getInstance()).unregisterReceiver(cityChangeReceiver);
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public QJWebView getWebView() {
        return webView;
    }

    @Override
    public void onRefresh() {
        isLoading = false;
        isFullLoading = false;
        Log.d(TAG, "refresh:" + webView.getUrl());
        if (TextUtils.isEmpty(webView.getUrl())) {
            webLoad(baseUrl);
        } else {
            webView.refresh();
        }
    }
}
