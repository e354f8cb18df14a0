/*
 * Sets up the Ntalker customer-chat SDK when run as a background task. run posts the work to the
 * main looper, where initXN initialises the SDK, resets the stored unread count to zero and turns
 * on debug output. It then installs a listener that turns chat events into app actions: unread
 * counts become a local broadcast, tapped links and goods open through HandleUtil, and tapped
 * phone numbers open the dialer. It ends by logging the current user into the chat or logging out.
 * setLogoXN is public, so other code can repeat that login step.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiapi.XNSDKListener;

import com.quavavo.o2o.CrashApplication;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.index.message.msgUtil.MessageNewNumberUtils;
import com.quavavo.o2o.service.BackgroundTaskService;

public class XNInitTask implements BackgroundTaskService.BTSRunnable {
    private static final String TAG = XNInitTask.class.getSimpleName();

    @Override
    public void run(final Context context ,Bundle param) {
       // SDK setup runs on the main thread, not on the task's thread, and run returns before it
       // completes.
       new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initXN(context);
            }
        });
    }

    private void initXN(Context context){
        //小能的初始化需要填入公司ID、TONGYONGKEY
        String accountId = "YOUR_XN_SITE_ID";
        String merchantKey = "YOUR_XN_SDK_KEY";
        // Per the log messages, 0 means success; any other code is only logged, and setup
        // continues anyway.
        int init_result = Ntalker.getInstance().initSDK(context.getApplicationContext(), accountId, merchantKey);
        if (init_result == 0) {
            Log.d("initSDK","初始化SDK成功");
        } else {
            Log.e("initSDK","初始化SDK失败，错误码:" + init_result);
        }
        // Resetting the stored count to zero means the first nonzero onUnReadMsg is treated as a
        // change.
        MessageNewNumberUtils.XnHandler.saveUnReadNum(0);

        Ntalker.getInstance().enableDebug(true);
        Ntalker.getInstance().setSDKListener(new XNSDKListener() {
            @Override
            public void onChatMsg(boolean isSelfMsg, String settingid, String setingname,
                                  String username, String msgcontent, long msgtime) {
                Log.d("setSDKListener——onChatMsg",
                        "isSelfMsg:"+isSelfMsg+" settingid:"+settingid+" setingname:"+setingname+" username:"+username+" msgcontent:"+msgcontent+" msgtime:"+msgtime);
            }

            @Override
            public void onUnReadMsg(String setingid, String setingname, String username,
                                    String msgcontent, int messagecount) {
                Log.d("setSDKListener——onUnReadMsg",
                        "settingid:"+setingid+" settingname:"+setingname+" username:"+username+" msgcontent:"+msgcontent+" messagecount:"+messagecount);
                // Forwards the SDK's unread count; notifyXNUp decides whether it changed.
                notifyXNUp(messagecount);

            }

            @Override
            public void onClickMatchedStr(String returnstr, String matchstr) {
                Log.d("setSDKListener——onClickMatchedStr",
                        "returnstr:"+returnstr+" matchstr:"+matchstr);
                // The returned string is translated by UrlProvider and opened through HandleUtil
                // with the application as context.
                HandleUtil.handUri(CrashApplication.getInstance(), UrlProvider.translateUrl(returnstr), null, null);
            }

            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onClickUrlorEmailorNumber(int contentType, String urlorEmailorNumber) {
                // contentType：1为URL，3为电话
                Log.d("setSDKListener——onClickUrlorEmailorNumber",
                        "contentType:"+contentType+" urlorEmailorNumber:"+urlorEmailorNumber);
                // Only type 1 (URL) and type 3 (phone) act; type 2 and any other value are
                // ignored.
                switch (contentType) {
                    case 1:
                        HandleUtil.handUri(CrashApplication.getInstance(), UrlProvider.translateUrl(urlorEmailorNumber));
                        break;
                    case 2:
                        break;
                    case 3:
                        // Regex lookup order is the pattern held in DataManager, then the cached
                        // "mobile_regex", then the same built-in pattern used by
                        // LoadMobileCheckRegTask.
                        DataManager dataManager = DataManager.getInstance(CrashApplication.getInstance());
                        String mobile_regex = dataManager.getMobileRegex();
                        if (TextUtils.isEmpty(mobile_regex)) {
                            mobile_regex = dataManager.readTempUnsignedData("mobile_regex");
                            if (TextUtils.isEmpty(mobile_regex)) {
                                mobile_regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5|7])|(17[[^1-4],\\D]))\\d{8}$";
                            }
                        }
                        // A number that fails the pattern is ignored; a match opens the dialer
                        // with the number filled in, without placing a call.
                        if ((urlorEmailorNumber).matches(mobile_regex)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + urlorEmailorNumber));
                            // NEW_TASK is needed because the activity is started from the
                            // application context, not from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            CrashApplication.getInstance().startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onClickShowGoods(int appgoodsinfo_type, int clientgoodsinfo_type, String goods_id,
                                         String goods_name, String goods_price, String goods_image,
                                         String goods_url, String goods_showurl) {
                Log.d("setSDKListener——onClickShowGoods",
                        "appgoodsinfo_type:"+appgoodsinfo_type+" clientgoodsinfo_type:"+clientgoodsinfo_type+" goods_id:"+goods_id+" goods_name:"+goods_name+" goods_price:"+goods_price+" goods_url:"+goods_url+" goods_showurl:"+goods_showurl);
                // goods_url is opened the same way as a tapped link.
                HandleUtil.handUri(CrashApplication.getInstance(), UrlProvider.translateUrl(goods_url));
            }
        });
        setLogoXN(context);
    }

    /**
     * Stores and broadcasts only when the count differs from the saved one. For example, saved 2
     * and new 2 sends nothing, while new 3 saves 3 and sends "new_message" with TAG "XN_TAG".
     */
    private void notifyXNUp(int messagecount) {
        if (messagecount - MessageNewNumberUtils.getXnNewNumber() != 0) {
            MessageNewNumberUtils.XnHandler.saveUnReadNum(messagecount);
            Intent intent = new Intent("com.quavavo.o2o.pro.action.new_message");
            intent.putExtra("TAG","XN_TAG");
            LocalBroadcastManager.getInstance(CrashApplication.getInstance()).sendBroadcast(intent);

        }
    }

    /**
     * Logs into the chat when DataManager reports a login and a user id exists; otherwise logs
     * out. Nonzero SDK results are logged, and exceptions are printed.
     */
    public void setLogoXN(Context context) {
        try {
            DataManager dataManager = DataManager.getInstance(context);
            if (dataManager.isLogin()){
                String username = dataManager.readTempUnsignedData("savedNickName");
                String userId = dataManager.getUserId();
                if (TextUtils.isEmpty(userId)){
                    Log.i(TAG,"userId为空，小能不登录");
                }else {
                    // The display name falls back to the user id when no nickname is cached; for
                    // example, id 42 with no nickname logs in as 42.
                    int result = Ntalker.getInstance().login(userId, TextUtils.isEmpty(username)?userId:username, 1);
                    if (result != 0) {
                        Log.e(TAG,"小能错误码："+result+" userId:"+userId+" username:"+(TextUtils.isEmpty(username)?userId:username));
                    }
                }

            }else {
                Ntalker.getInstance().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
