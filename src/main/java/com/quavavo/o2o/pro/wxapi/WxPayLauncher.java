/*
 * Starts a WeChat payment from a JSON order and closes the ordering Activity when a
 * "close.last.order.view" broadcast arrives. Both entry points parse the same seven fields and
 * store appid under wx_appid. They send the PayReq only after checkWeChatInstalled reports a
 * usable client. Otherwise a dialog is shown, and confirming it finishes the Activity.
 * startPayWithIntent differs only in passing a PendingIntent, which the dialog fires before
 * finishing.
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

import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.log.Logger;
import com.quavavo.o2o.pro.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPayLauncher {

    /**
     * Log tag for the cancelled-PendingIntent case in checkWeChatInstalled.
     */
    private static final String TAG = WxPayLauncher.class.getSimpleName();

    public static void startPay(final Context context, String payJsonequest) throws JSONException {
        // Each getString throws JSONException when its key is missing, so an absent field aborts
        // before anything is saved or sent.
        JSONObject json2 = NBSJSONObjectInstrumentation.init(payJsonequest);
        // 创建支付请求对象
        final String sign = json2.getString("sign");
        final String timestamp = json2.getString("timestamp");
        final String noncestr = json2.getString("noncestr");
        final String partnerid = json2.getString("partnerid");
        final String prepayid = json2.getString("prepayid");
        final String pack = json2.getString("package");
        final String appid = json2.getString("appid");

        HashMap<String, String> maps = new HashMap<>();
        // appid is stored before the install check, so it is kept even when no payment request
        // goes out.
        maps.put("wx_appid", appid);
        //保存app id
        AppCache.getInstanceLegacy().saveParams(maps);

        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        // The caller must pass an Activity, since the context is cast for the dialog and for
        // finish().
        if (checkWeChatInstalled((Activity) context, null, api)) {
            // registerApp runs before sendReq. The request fields are copied one to one from the
            // JSON, with "package" going into packageValue.
            api.registerApp(appid);
            final PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = pack;
            req.sign = sign;
            api.sendReq(req);
            //关闭下单页面
            WeiXinPayUtil.registerUntilDestroy((Activity) context, new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context2, final Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }, new IntentFilter("close.last.order.view"));
        }
    }


    // 微信客户端未安装时发送 PendingIntent
    public static void startPayWithIntent(final Activity context, final PendingIntent intent, String paystr) throws JSONException {

        JSONObject json2 = NBSJSONObjectInstrumentation.init(paystr);
        // 创建支付请求对象
        final String sign = json2.getString("sign");
        final String timestamp = json2.getString("timestamp");
        final String noncestr = json2.getString("noncestr");
        final String partnerid = json2.getString("partnerid");
        final String prepayid = json2.getString("prepayid");
        final String pack = json2.getString("package");
        final String appid = json2.getString("appid");
        HashMap<String, String> maps = new HashMap<>();
        maps.put("wx_appid", appid);
        //保存app id
        AppCache.getInstanceLegacy().saveParams(maps);
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        // The PendingIntent is only used on the dialog path, when the client is missing.
        if (checkWeChatInstalled(context, intent, api)) {
            api.registerApp(appid);
            final PayReq req = new PayReq();
            req.appId = appid;
            req.partnerId = partnerid;
            req.prepayId = prepayid;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.packageValue = pack;
            req.sign = sign;
            api.sendReq(req);
            //关闭下单页面
            WeiXinPayUtil.registerUntilDestroy(context, new BroadcastReceiver() {
                @Override
                public final void onReceive(final Context context2, final Intent intent) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                    context.finish();
                }
            }, new IntentFilter("close.last.order.view"));
        }

    }

    private static boolean checkWeChatInstalled(final Activity context, final PendingIntent intent, final IWXAPI api) {
        // The client must be both installed and API-capable; failing either check counts as not
        // installed.
        boolean installed = api.isWXAppInstalled() && api.isWXAppSupportAPI();
        // The dialog does not block: false is returned at once, and the Activity finishes later,
        // when the user taps confirm.
        if (!installed) {
            new IosAlertDialog(context).inflate2().setMessage("微信客户端未安装，请按确定返回").setPositiveButton(R.string.confirm, new View.OnClickListener() {
                @Override
                public final void onClick(final View view) {
                    if (intent != null) {
                        try {
                            // A cancelled PendingIntent is only logged at debug level, and
                            // finish() still runs afterwards.
                            intent.send();
                        } catch (PendingIntent.CanceledException e) {
                            Logger.debugWithCause(TAG, e.getMessage(), e);
                        }
                    }

                    context.finish();
                }
            }).show();
        }
        return installed;
    }

}
