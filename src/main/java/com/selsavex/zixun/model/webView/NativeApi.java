/*
 * Bridges a ZXWebView's page script to native features: login state, sharing, QR scanning,
 * dialing, reloading and WeChat Pay. It also reports page flags back through the view's
 * JSFunctionChecker. Results go back to the page by calling a JavaScript function name, given by
 * the page, through webView.invokeJs. WeChat Pay spans two steps: wxPay stores the callback name
 * and prepay id and sends the request, then the EventBus subscription made in the constructor
 * matches a later WxPayResultEvent against that id. destroy ends the subscription.
 */
package com.selsavex.zixun.model.webView;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.zixun.AppLogger2;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BonusEvent;
import com.selsavex.zixun.ChannelManager;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.MyApp;
import com.selsavex.zixun.R;
import com.selsavex.zixun.WxPayResultEvent;
import com.selsavex.zixun.share.SharePop;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;
import com.selsavex.zixun.widget.ZXWebView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class NativeApi implements EasyPermissions.PermissionCallbacks {

    private ZXWebView webView;
    private static final int RC_CAMERA = 122;

    /**
     * Set by wxPay and read by the EventBus subscription. Only the latest payment is tracked; a
     * second wxPay call replaces the callback and prepay id of the first.
     */
    private String wxPayCallback;
    private String wxPrepayId;
    private Disposable disposable;

    public NativeApi(ZXWebView webView) {
        this.webView = webView;
        // Observes on the main thread and ignores every event that is not a WxPayResultEvent. A
        // result is also dropped if no callback is stored or its prepayId differs from wxPrepayId.
        // The call takes the form cb(errCode,"errMsg") inside try/catch, so a missing JavaScript
        // function only logs to the console.
        disposable = EventBus.getInstance()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object msg) throws Exception {
                        if (msg instanceof WxPayResultEvent) {
                            AppLogger2.log("NativeApi", "wx pay result");
                            if (!TextUtils.isEmpty(wxPayCallback)) {
                                WxPayResultEvent result = (WxPayResultEvent) msg;
                                if (TextUtils.equals(result.prepayId, wxPrepayId)) {
                                    NativeApi.this.webView.invokeJs(String.format(Locale.getDefault(), "try{%s(%d,\"%s\");}catch(e){console.log(e);}", wxPayCallback, result.errCode, result.errMsg));
                                }
                            }
                        }
                    }
                })
                .subscribe();
    }

    /**
     * The user counts as logged in whenever the stored session id is non-empty.
     */
    @JavascriptInterface
    public boolean isLogin() {
        return !TextUtils.isEmpty(AppPrefs.getSessionId());
    }

    @JavascriptInterface
    public void logout() {
        AppPrefs.logout(webView.getLogoutInterface());
    }

    @JavascriptInterface
    public void jumpLogin() {
        webView.getContext().startActivity(LoginByPhoneActivity.createIntent(webView.getContext()));
    }

    /**
     * Forwards the flag to the view's checker. Nothing happens when the view has no checker;
     * filterChecked and collectArticle follow the same pattern.
     */
    @JavascriptInterface
    public void shareEnable(boolean flag) {
        ZXWebView.JSFunctionChecker checker = webView.getJSFunctionChecker();
        if (checker != null) {
            checker.shareCheck(flag);
        }
    }

    /**
     * The share popup is shown only when the view's context is an Activity. Any Throwable is
     * logged, so the page never receives an exception from this call.
     */
    @JavascriptInterface
    public void share(String title, String desc, String link, String image, String imageId) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                SharePop.show((Activity) webView.getContext(), title, desc, link, image, imageId, R.drawable.ic_launcher);
            }
        } catch (Throwable e) {
            AppLogger2.logError("share", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void share2(String title, String desc, String link, String image, String imageId, String type) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                SharePop.show((Activity) webView.getContext(), title, desc, link, image, imageId, R.drawable.ic_launcher);
            }
        } catch (Throwable e) {
            AppLogger2.logError("share", e.getMessage(), e);
        }
    }

    /**
     * Reports the outcome as callBack(true, code, channel), with code 200 on success, 203 on
     * cancel and 204 on failure. For example, a cancelled share calls cb(true, 203, 'abc') when
     * the channel is abc; the first argument is true in all three cases.
     */
    @JavascriptInterface
    public void share3(String title, String desc, String link, String image, String imageId, final String callBack) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                SharePop.show((Activity) webView.getContext(), title, desc, link, image, imageId, R.drawable.ic_launcher, new SharePop.ShareListener() {
                    @Override
                    public void OnShareSuccess() {
                        webView.invokeJs(String.format("%s(true, %d, '%s')", callBack, 200, ChannelManager.getChannel()));
                    }

                    @Override
                    public void OnShareCancel() {
                        webView.invokeJs(String.format("%s(true, %d, '%s')", callBack, 203, ChannelManager.getChannel()));
                    }

                    @Override
                    public void OnShareFailed() {
                        webView.invokeJs(String.format("%s(true, %d, '%s')", callBack, 204, ChannelManager.getChannel()));
                    }
                });
            }
        } catch (Throwable e) {
            AppLogger2.logError("share", e.getMessage(), e);
        }
    }

    @JavascriptInterface
    public void filterChecked(boolean flag) {
        ZXWebView.JSFunctionChecker checker = webView.getJSFunctionChecker();
        if (checker != null) {
            checker.filterCheck(flag);
        }
    }

    @JavascriptInterface
    public void collectArticle(boolean collected) {
        ZXWebView.JSFunctionChecker checker = webView.getJSFunctionChecker();
        if (checker != null) {
            checker.collectCheck(collected);
        }
    }

    /**
     * Uses the attach context and does nothing unless it is an Activity. With camera permission
     * granted it starts CaptureActivity with request code 100, and the scan result goes to that
     * Activity's onActivityResult. Without permission it asks for it; once
     * onRequestPermissionsResult below receives a grant, EasyPermissions calls scan() again.
     */
    @JavascriptInterface
    @AfterPermissionGranted(RC_CAMERA)
    public void scan() {
        Context ctx = webView.getAttachContext();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(ctx, perms)) {
                activity.startActivityForResult(new Intent(ctx, CaptureActivity.class), 100);
            } else {
                EasyPermissions.requestPermissions(activity, ctx.getString(R.string.rationale_camera),
                        RC_CAMERA, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @JavascriptInterface
    public void finish_and_refresh() {
        ((Activity) webView.getContext()).finish();
    }

    /**
     * The reload is posted to the view, because WebView methods must run on the UI thread and this
     * method is called on the JavaScript bridge thread.
     */
    @JavascriptInterface
    public void refresh(){
        if (webView != null){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                }
            });
        }
    }

    /**
     * An empty or null number is ignored. ACTION_DIAL only opens the dialer with the number filled
     * in; the user still places the call.
     */
    @JavascriptInterface
    public void callNumber(String number){
        if (TextUtils.isEmpty(number)){
            return;
        }
        if (webView != null){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
            webView.getContext().startActivity(intent);
        }
    }

    /**
     * commit writes the flag synchronously before BonusEvent is posted, so listeners that read
     * has_get_bonus on the event already see true.
     */
    @JavascriptInterface
    public void getBonusCallBack(){
        SharedPreferences sharedPreferences = MyApp.getAppContext().getSharedPreferences("com_selsavex_zixun",  Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("has_get_bonus",true);
        editor.commit();
        EventBus.getInstance().post(new BonusEvent());
    }

    /**
     * The callback is stored first so that any failure can still be reported. Fields are read with
     * optString, which gives "" for a missing key. A failure such as invalid JSON, WeChat not
     * installed or an unsupported WeChat version calls cb(-99,"message"). On success nothing is
     * called back here; the outcome arrives later through the EventBus subscription.
     */
    @JavascriptInterface
    public void wxPay(String paydata, String callback){
        try{
            wxPayCallback = callback;
            JSONObject json = new JSONObject(paydata);
            String sign = json.optString("sign");
            String timestamp = json.optString("timestamp");
            String noncestr = json.optString("noncestr");
            String partnerid = json.optString("partnerid");
            String pack = json.optString("package");
            String appid = json.optString("appid");
            // Stored so that the subscription accepts only the WxPayResultEvent belonging to this
            // request.
            wxPrepayId = json.optString("prepayid");
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(webView.getContext(), appid); //初始化微信api
            if (!iwxapi.isWXAppInstalled()) {
                throw new RuntimeException("未安装微信");
            }
            // Rejects WeChat installs whose supported API level is below the SDK's minimum for
            // payments.
            if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                throw new RuntimeException("当前微信版本不支持");
            }
            // The app id is registered with the WeChat API before the payment request is sent.
            iwxapi.registerApp(appid);
            PayReq payReq = new PayReq();
            payReq.appId = appid;
            payReq.partnerId = partnerid;
            payReq.prepayId = wxPrepayId;
            payReq.nonceStr = noncestr;
            payReq.timeStamp = timestamp;
            payReq.packageValue = pack;
            payReq.sign = sign;
            iwxapi.sendReq(payReq);//发动支付请求
        } catch (Exception e) {
            if (!TextUtils.isEmpty(wxPayCallback)) {
                webView.invokeJs(String.format(Locale.getDefault(), "try{%s(%d,\"%s\");}catch(e){console.log(e);}", wxPayCallback, -99, e.getMessage()));
            }
        }
    }

    /**
     * Disposes the EventBus subscription and clears it; a second call does nothing. After this
     * call, payment results are no longer passed to the page.
     */
    public void destroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
