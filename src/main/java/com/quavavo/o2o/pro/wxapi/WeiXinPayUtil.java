/*
 * Parses a JSON object of payment fields, stores its appid through DataManager, and sends a PayReq
 * through the WeChat SDK only when the WeChat app is installed and supports the API. After
 * sending, both goDoWxPay overloads register a local receiver for "close.last.order.view" that
 * finishes the calling Activity. registerUntilDestroy removes that receiver when the Activity is
 * destroyed, so it never outlives it. If WeChat is missing or unsupported, no request is sent and
 * a dialog lets the user back out.
 */
package com.quavavo.o2o.pro.wxapi;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.pro.R;
import com.quavavo.o2o.simple.SimpleActivityLifecycleCallbacks;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayUtil {
    private static final String TAG = WeiXinPayUtil.class.getSimpleName();

    /**
     * ctx is cast to Activity before the check, so a non-Activity Context throws
     * ClassCastException. Any missing key makes getString throw JSONException before anything is
     * saved or sent.
     */
    public static void goDoWxPay(final Context ctx, String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        String sign = object.getString("sign");//签名
        String timestamp = object.getString("timestamp");
        String noncestr = object.getString("noncestr");//随机字符串
        String partnerid = object.getString("partnerid");//商户号
        String prepayid = object.getString("prepayid");//订单号
        String pack = object.getString("package");
        final String appid = object.getString("appid");

        //保存appid,予以查验使用。
        HashMap<String , String> map = new HashMap<>();
        map.put("wx_appid", appid);
        // Saved before the install check, so the appid is stored even when no request goes out.
        DataManager.getInstance(ctx).saveTempData(map);


        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appid);
        boolean result = isWXAppInstalledAndSupported((Activity)ctx,null,api);
        if (result) {
            api.registerApp(appid);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = pack;
            request.sign = sign;
            api.sendReq(request);
            // Registered after sendReq. On receipt it unregisters itself, so it fires at most
            // once; the lifecycle hook covers the case where no broadcast arrives.
            registerUntilDestroy((Activity) ctx, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
                    if (ctx instanceof Activity){
                        ((Activity)ctx).finish();
                    }
                }
            }, new IntentFilter("close.last.order.view"));
        }
    }

    /**
     * Same flow as the Context overload, but failIntent reaches the dialog so the caller can react
     * when WeChat is unavailable.
     */
    public static void goDoWxPay(final Activity ctx,final PendingIntent failIntent ,String data) throws JSONException {
        JSONObject object = new JSONObject(data);
        String sign = object.getString("sign");//签名
        String timestamp = object.getString("timestamp");
        String noncestr = object.getString("noncestr");//随机字符串
        String partnerid = object.getString("partnerid");//商户号
        String prepayid = object.getString("prepayid");//订单号
        String pack = object.getString("package");
        final String appid = object.getString("appid");

        //保存appid,予以查验使用。
        HashMap<String , String> map = new HashMap<>();
        map.put("wx_appid", appid);
        DataManager.getInstance(ctx).saveTempData(map);


        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appid);
        boolean result = isWXAppInstalledAndSupported(ctx,failIntent,api);
        if (result) {
            api.registerApp(appid);
            PayReq request = new PayReq();
            request.appId = appid;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = pack;
            request.sign = sign;
            api.sendReq(request);
            registerUntilDestroy(ctx, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
                    ctx.finish();
                }
            }, new IntentFilter("close.last.order.view"));
        }
    }

    /**
     * Ties the receiver's lifetime to act. The identity check ignores destroy events of other
     * Activities, and the callback removes itself, so each call leaves no listener behind once act
     * is gone.
     */
    static void registerUntilDestroy(final Activity act, final BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver, filter);
        act.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == act) {
                    LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
                    act.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Returns false at once when the dialog is shown, before the user answers. Confirm sends
     * failIntent if given, only logs a cancelled intent, and finishes act either way.
     */
    private static boolean isWXAppInstalledAndSupported(final Activity act, final PendingIntent failIntent,IWXAPI api) {
        //如果支付控件未安装，弹出对话框
        boolean isNotSupport = !api.isWXAppInstalled() || !api.isWXAppSupportAPI();
        if(!isNotSupport){
            return true;
        }
        new AlertDialog(act).builder().setMsg("微信客户端未安装，请按确定返回").setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (failIntent != null){
                    try {
                        failIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        Log.d(TAG,e.getMessage(),e);
                    }
                }
                act.finish();
            }
        }).show();
        return false;
    }
}
