/*
 * Runs app-wide startup setup on a dedicated background thread. start creates a HandlerThread,
 * binds an AppInitHandler to its looper with the application context, and posts one message whose
 * intent carries the launch action. handleLaunchIntent checks that action before initAll runs.
 * initAll then sets up toasts, logging, icon fonts, the default Calligraphy font, the RxJava error
 * handler and the chat SDK in that fixed order, all on the worker thread rather than the caller's.
 * The chat SDK callbacks hand URLs, mail addresses and phone numbers to in-app routing or to other
 * apps.
 */
package com.selsavex.zixun;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.mikepenz.iconics.Iconics;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.typeface.ZxttFont;

import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 *
 * 初始化服务
 */

public class AppInitHandler extends Handler {

    /**
     * Returns at once; the setup runs later on the InitializeService thread. getLooper blocks
     * until the thread's looper exists, so the handler is never built on a null looper.
     */
    public static void start(Context context) {
        HandlerThread thread = new HandlerThread("InitializeService");
        thread.start();
        Looper serviceLooper = thread.getLooper();
        final AppInitHandler handler = new AppInitHandler(serviceLooper, context.getApplicationContext());
        // The intent is never started; it only carries the action string that handleLaunchIntent
        // checks. A message with a null intent or any other action is ignored.
        Intent intent = new Intent(context, AppInitHandler.class);
        intent.setAction("action.app.launcher");
        Message message = handler.obtainMessage();
        message.obj = intent;
        handler.sendMessage(message);
    }


    /**
     * Holds the application context, so the handler keeps no reference to an activity for as long
     * as its thread lives.
     */
    private Context context;

    public AppInitHandler(Looper looper, Context context) {
        super(looper);
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = (Intent) msg.obj;
        handleLaunchIntent(intent);
    }

    protected void handleLaunchIntent(Intent intent) {
        if (intent == null || !"action.app.launcher".equals(intent.getAction())) {
            return;
        }
        initAll();
    }

    private Context getAppContext() {
        return context.getApplicationContext();
    }

    private void initAll() {

        // Toasts are set up with MyApp's context rather than the stored one.
        ToastUtils.init(MyApp.getAppContext());
        initNetwork();
        initFont();
        initCalligraphy();
        initErrorHandler();
        initChatSdk();
    }

    private void initNetwork() {
        AppLogger.setDebug(false);
    }

    private void initFont() {
        Iconics.init(getAppContext());
        Iconics.registerFont(new ZxttFont());
    }

    private void initCalligraphy() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    private void initErrorHandler() {
        RxJavaPlugins.setErrorHandler(new ErrorConsumer() {
            @Override
            public void onError(Error error) {

            }
        });
    }

    private void initChatSdk() {
        // Registers the SDK with the site id and key, plus a callback for the URLs, mail
        // addresses, phone numbers and error codes that come from the chat UI.
        ChatService.init(getAppContext(), "YOUR_SITE_ID", "YOUR_SDK_KEY",
                new ChatCallback() {
                    @Override
                    public void onOpenUrl(String url) {
                        UrlRouter2.open(getAppContext(), url);
                    }

                    @Override
                    public void onSendMail(String mail) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than from an activity.
                            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse("mailto:" + mail));
                            // A chooser lets the user pick the mail app; any exception from
                            // starting it is dropped.
                            getAppContext().startActivity(Intent.createChooser(intent, mail));
                        } catch (Exception e) {
                            // No Action
                        }
                    }

                    @Override
                    public void onCallPhone(String phone) {
                        // Dials only numbers that match the mobile pattern from AppPrefs, a
                        // ten-digit 400 number (e.g. 4001234567), or an eleven-digit number
                        // starting with 0 (e.g. 01012345678). Any other string is ignored.
                        if (phone.matches(AppPrefs.getMobileRegex()) || phone.matches("400\\d{7}") || phone.matches("0\\d{10}")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + phone));
                                getAppContext().startActivity(Intent.createChooser(intent, phone));
                            } catch (Exception e) {
                                // No Action
                            }
                        }
                    }

                    @Override
                    public void onError(int err) {
                        AppLogger2.logError("XiaoNeng", String.format(Locale.getDefault(), "err:%d", err));
                    }
                });

        // The user id and nickname are attached only after init, and only when a user is logged
        // in.
        if (AppPrefs.isLoggedIn()) {
            UserEntity user = AppPrefs.getUser();
            ChatService.setUser(user.getId(), user.getNike_name());
        }
    }
}
