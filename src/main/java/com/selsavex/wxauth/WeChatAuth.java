/*
 * Starts a WeChat login through the WeChat SDK and listens once for a local broadcast carrying the
 * result. authorize stops with a toast when WeChat is missing or doesn't support the API,
 * registers AppConstants.appId, and sends an auth request. Only if sending succeeds does it
 * register a receiver, which unregisters itself on the first broadcast whose action equals the
 * request's transaction string.
 */
package com.selsavex.wxauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信授权登录
 *
 */
public final class WeChatAuth {

	/**
	 * 授权
	 * @param context Context
	 *
	 */
	public final void authorize(final Context context) {
		IWXAPI mApi = WXAPIFactory.createWXAPI(context, AppConstants.appId);

		if (!mApi.isWXAppInstalled()) {
			Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!mApi.isWXAppSupportAPI()) {
			Toast.makeText(context, "当前微信版本不支持授权", Toast.LENGTH_SHORT).show();
			return;
		}

		// 发送注册消息到微信
		mApi.registerApp(AppConstants.appId);
		SendAuth.Req auth = new SendAuth.Req();
		// Both the base and userinfo scopes are requested in one comma-separated string.
		auth.scope = "snsapi_base,snsapi_userinfo";
		auth.state = "wechat_sdk_demo_release";
		auth.transaction = "action.auth.wx.sign";
		boolean result = mApi.sendReq(auth);
		Log.d("Auth", "send request status: " + result);
		if (!result) {
			return;
		}

		final AuthListener listener = null;

		/*
		 * 监听授权结果的广播，收到后注销
		 */
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public final void onReceive(Context appContext, Intent intent) {
				if ("action.auth.wx.sign".equals(intent.getAction())) {
					if (null != listener) {
						intent.getStringExtra("result.auth.data");
					}

					// Unregisters through the outer context's manager, the same one that
					// registered it, so later broadcasts are ignored.
					LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
				}
			}
		};

		/* 注册广播 */
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action.auth.wx.sign"));
	}

	public static interface AuthListener {
	}
}
