/*
 * Sign-in screen with three routes: account name and password, a mobile number plus SMS code, and
 * third-party sign-in through WeChat or QQ. Two tab labels swap which form is visible, and an
 * underline view is sized after layout and then slid between them with a translate animation. The
 * SMS route first asks the server to check the number, then requests a code and runs a one-second
 * timer whose ticks post messages to mHandler, while updateHandlerData redraws the countdown from
 * runTime. Password sign-in saves the returned user data and session id through dataManager, then
 * ends the screen by sending the local exitLogin broadcast that its own receiver listens for.
 * Quick sign-in saves the same data and opens the home action instead, and onDestroy releases the
 * receiver and the timer.
 */
package com.quavavo.o2o.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.wxauth.WeChatAuth;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.AppCache;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.NetworkUtil;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.CallbackMethod;
import com.quavavo.o2o.model.ErrorCode;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.thread.parent.Service;
import com.quavavo.o2o.common.util.DeviceUtil;
import com.quavavo.o2o.util2.KeyboardUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class SignInActivity extends HeadActivity {
    /**
     * Log tag for this screen's Log calls, also passed as the first argument of several
     * dataManager.showToast calls.
     */
    private final String tag = "LoginActivity";
    private EditText userNameEditText;
    private EditText passEditText;
    private ImageView wx_sign_in;
    private ImageView qq_sign_in;
    /**
     * Underline under the selected tab; initLineView sets its width and start offset, and only
     * animate moves it.
     */
    private View line;
    private LinearLayout loginLayout;
    private TextView loginText;
    private LinearLayout quickLoginLayout;
    private TextView quickLoginText;
    /**
     * Direction flag read by animate: true slides the underline right to the quick tab, false
     * slides it back left; the tab clicks set it just before animate runs.
     */
    private Boolean toQuickLogin = false;
    /**
     * Which tab the underline currently sits under; the tab clicks compare it with the target, so
     * tapping the already selected tab does not replay the animation.
     */
    private Boolean isLineInQuick = false;
    /**
     * Horizontal screen distance between the two tab labels, filled in once after layout; it stays
     * 0 until that posted runnable has run, so an early tap animates nothing.
     */
    private int animationMoveDistance;
    /**
     * The activity itself, kept so inner listeners and runnables can reach it directly.
     */
    private Activity activity;

    /**
     * True from startTimer until the countdown reaches zero; while it is set, getYanZhengMa
     * refuses to request another code.
     */
    private Boolean runing = false; //是否在倒计时
    private TextView quickLoginYanzhengma; //(快速登陆)验证码
    private EditText quickLoginMobile; //(快速登陆)手机号
    private EditText quickLoginYZM; //（快速登陆）验证码


    /**
     * Created anew in each startTimer; cancelled when the countdown ends and again in onDestroy.
     */
    private Timer timer;
    /**
     * Length of the code countdown in seconds.
     */
    private int RE_TIME = 60;
    /**
     * Seconds left; VerifyTask decrements it on the timer's own thread, and updateHandlerData
     * reads it to redraw the code button.
     */
    private int runTime = 0;

    /**
     * Selects which request clickLoginBtn builds; the two tab clicks set it together with
     * toQuickLogin.
     */
    private Boolean isQuickLogin = false; //true:快速登陆;false:普通登陆

    /**
     * Builds the screen: binds views, wires tab switching and the code button, registers the
     * exitLogin receiver, then prefills the account field from the launching intent.
     */
    @Override
    protected void onCreate() {
        setContentView(R.layout.login);
        activity = this;
        initBar();
        initOtherSign();
        titleBar.setText(R.string.login_logintext);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        line = findViewById(R.id.line);
        loginText = (TextView) findViewById(R.id.login_text);
        quickLoginText = (TextView) findViewById(R.id.quick_login_text);

        loginLayout = (LinearLayout) findViewById(R.id.login_layout);
        quickLoginLayout = (LinearLayout) findViewById(R.id.quick_login_layout);

        // Must run after line has been found; the underline geometry itself is computed later,
        // once the views have been laid out.
        initLineView();
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password tab: both flags are cleared first, so animate, if it runs, takes the
                // leftward branch.
                isQuickLogin = false;
                toQuickLogin = false;
                if (isLineInQuick) {
                    animate();
                }
                loginLayout.setVisibility(View.VISIBLE);
                quickLoginLayout.setVisibility(View.GONE);

            }
        });
        quickLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick tab: both flags are set first, so animate, if it runs, takes the rightward
                // branch.
                isQuickLogin = true;
                toQuickLogin = true;
                if (!isLineInQuick) {
                    animate();
                }
                loginLayout.setVisibility(View.GONE);
                quickLoginLayout.setVisibility(View.VISIBLE);
            }
        });

        quickLoginYanzhengma = (TextView) findViewById(R.id.quick_login_yanzhengma);
        quickLoginYanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYanZhengMa();
            }
        });

        quickLoginMobile = (EditText) findViewById(R.id.quick_login_mobile);
        quickLoginYZM = (EditText) findViewById(R.id.quick_login_yzm);
        userNameEditText = (EditText) findViewById(R.id.login_username);
        passEditText = (EditText) findViewById(R.id.login_password);

        // Any local broadcast with action exitLogin, including the one login() sends after a
        // successful password sign-in, reports RESULT_OK to the caller and closes this screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(tag, "exitLogin");
                SignInActivity.this.setResult(RESULT_OK);
                finish();
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("exitLogin"));

        // Prefilling comes last because it needs userNameEditText and passEditText, which are
        // looked up above.
        initData(getIntent());
    }

    /**
     * 初始化line view的位置
     */
    private void initLineView() {
        // Posting to the view's queue defers the measurement until after layout, when getWidth and
        // getLocationOnScreen return real values instead of 0.
        line.post(new Runnable() {
            @Override
            public void run() {
                WindowManager wm = (WindowManager) activity
                        .getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = wm.getDefaultDisplay().getWidth();
                int text1Width = loginText.getWidth();
                int[] location = new int[2];
                loginText.getLocationOnScreen(location);
                int[] location2 = new int[2];
                quickLoginText.getLocationOnScreen(location2);
                // Centres the login label inside the left half of the screen: with a 1080 px
                // screen and a 200 px label, left = (540 - 200) / 2 = 170.
                int left = (screenWidth / 2 - text1Width) / 2;
                // The underline is twice the label width, 400 px in that example.
                int linewidth = loginText.getWidth() * 2;
                int left1 = (int) (loginText.getWidth() * 0.5);
                // Shifting back by half a label width centres the double-width line on the label:
                // 170 - 100 = 70, so the line spans 70 to 470 and its centre, 270, matches the
                // label's centre.
                line.setTranslationX(left - left1);
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();
                layoutParams.width = linewidth;
                line.setLayoutParams(layoutParams);
                // Distance the underline must travel to sit under the quick tab, taken from the
                // actual screen positions of the two labels, for example 710 - 170 = 540.
                animationMoveDistance = location2[0] - location[0];
            }
        });
    }

    /**
     * Redraws the code button from runTime: while seconds remain it shows them with an s suffix,
     * and at zero or below it cancels the timer, clears runing and restores the button's original
     * text.
     */
    @Override
    protected void updateHandlerData(Message msg) {
        if (runTime <= 0) {
            timer.cancel();
            runing = false;
            quickLoginYanzhengma.setText(getResources().getString(R.string.register_yanzhen));

        } else {
            quickLoginYanzhengma.setText(String.valueOf(runTime) + "s");
        }
    }


    /**
     * Handler for the code button: ignores taps during a countdown, checks that the number is
     * non-empty and passes DataManager.IsMobile, then starts the two-step request in
     * sendMobileCodeForQuickLogin.
     */
    private void getYanZhengMa() {
        // Prevents a second code request while the previous countdown is still running.
        if (runing) {
            dataManager.showToast("请稍等。。。", false);
            return;
        }
        String mobile = quickLoginMobile.getText().toString();
        if (mobile.equals("")) {
            dataManager.showToast(R.string.register_mobile_error1, false);
            return;
        } else if (!DataManager.IsMobile(mobile)) {
            dataManager.showToast(R.string.qucik_login_mobile_error, false);
            return;
        }
        // The first step only checks the number with the server; sendMobileCode requests the code
        // itself afterwards.
        String url = "user/verifyMobileValid";
        JSONObject param = new JSONObject();
        try {
            param.put("mobile", mobile);
        } catch (JSONException jsonException) {
            Toaster.show(activity.getString(R.string.mobile_invalidate) + "(-100)");
        }
        // Exceptions from the request, including a JSONException when mobile is read back, are
        // only logged here.
        try {
            sendMobileCodeForQuickLogin(url, param);
        } catch (Exception e) {
            Log.e(tag, "encode error");
        }
    }


    /**
     * 获取验证码
     *
     * @param url
     * @param param
     * @throws Exception
     */
    private void sendMobileCodeForQuickLogin(String url, final JSONObject param) throws Exception {
        // Without a connection no request is sent and the user only sees a toast; no state
        // changes.
        if (!NetworkUtil.isNetworkConnected(this)) {
            dataManager.showToast(SignInActivity.class.getName(), "未连接网络", false);
            return;
        }
        // Read up front into a final local so the response listener can format it into the dialog
        // message.
        final String mobile = param.getString("mobile");
        Service.encodeservice(this, dataManager, url,
                param.toString(), new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        super.onResponse(result);
                        JSONObject msg = null;
                        try {
                            msg = result.getJSONObject("msg_encrypted");
                            final int statusCode = msg.getInt("statusCode");
                            // Only status 200 opens the dialog and stops here; any other status
                            // from this check goes on to request the code.
                            switch (statusCode) {
                                case 200:
                                    // 手机号未注册，提示去注册
                                    AlertDialog registerDialog = new AlertDialog(activity);
                                    registerDialog.setMsg(String.format(activity.getString(R.string.no_rigiste), mobile));
                                    registerDialog.setPositiveButton(activity.getString(R.string.regist), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            String mobile = null;
                                            try {
                                                mobile = param.getString("mobile");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Registration opens with action 1 and autoRegister
                                            // set, prefilled with the number, and this screen is
                                            // closed so that back navigation skips it.
                                            Intent intent = new Intent(activity, RegisterActivity.class);
                                            intent.setAction("1");
                                            intent.putExtra("mobile", mobile);
                                            intent.putExtra("autoRegister", true);
                                            startActivity(intent);
                                            activity.finish();
                                        }
                                    });
                                    // Cancel only dismisses the dialog; no code is sent for this
                                    // number.
                                    registerDialog.setNegativeButton(activity.getString(R.string.cancel), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                                    // Not cancelable, so the user must pick one of the two
                                    // buttons.
                                    registerDialog.setCancelable(false);
                                    registerDialog.show();
                                    break;
                                default:
                                    sendMobileCode();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toaster.show(activity.getString(R.string.mobile_register_failed) + "(-100)");
                        }
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        super.onError(error);
                        // When an error object is present, its code is appended in parentheses to
                        // the toast.
                        if (error != null) {
                            Toaster.show(activity.getString(R.string.mobile_register_failed) + "(" + error.getErrorCode() + ")");
                        } else {
                            Toaster.show(activity.getString(R.string.mobile_register_failed));
                        }
                    }
                }, true);
    }


    /**
     * 发送验证码
     */
    private void sendMobileCode() {
        // Second step: asks the server to send the SMS code to the trimmed number, together with
        // the device IP and the city tag read from dataManager.
        String url = "user/sendMobileCode";
        JSONObject param = new JSONObject();
        String mobile = quickLoginMobile.getText().toString().trim();
        String client_IP = DeviceUtil.getClientIp(this);
        try {
            param.put("mobile", mobile);
            param.put("client_ip", client_IP);
            param.put("site", dataManager.readCityTag());
        } catch (JSONException e1) {
            Toaster.show("获取验证码失败 (-100)");
        }

        // Only a 200 status starts the countdown, so a failed send leaves the button usable
        // straight away.
        CallbackMethod method = new CallbackMethod() {

            @Override
            public void method(JSONObject result) {
                try {
                    JSONObject msg = result.getJSONObject("msg_encrypted");
                    int statusCode = msg.getInt("statusCode");
                    switch (statusCode) {
                        case 200:
                            startTimer();
                            dataManager.showToast(R.string.register_dialog_message, false);
                            break;
                        default:
                            Toaster.show("获取验证码失败 (" + statusCode + ")");
                            break;
                    }
                } catch (JSONException e) {
                    Toaster.show("获取验证码失败 (-100)");
                }
            }

        };
        // Sent through dataManager.getEncodeCallBack rather than Service.encodeservice, with the
        // callback above handling the reply.
        dataManager.getEncodeCallBack(this, dataManager, url, param, method, true);
    }


    /**
     * Timer tick run on the Timer's background thread: it decrements runTime and sends a what=1
     * message to mHandler, so the label is updated from the handler's thread. Because it is
     * scheduled with delay 0, runTime drops from 60 to 59 at once and reaches 0 on the tick about
     * 59 seconds later.
     */
    class VerifyTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            runTime--;
            mHandler.sendMessage(msg);
        }
    }


    /**
     * 开始获取验证码,倒数
     */
    private void startTimer() {
        // Marks the countdown as active before scheduling, so getYanZhengMa rejects taps from this
        // point on.
        runing = true;
        runTime = RE_TIME;
        // Shows the full 60s at once, before the first tick redraws it.
        quickLoginYanzhengma.setText(String.valueOf(runTime) + "s");
        // A daemon timer, so it does not keep the process alive; it ticks every 1000 ms starting
        // immediately.
        timer = new Timer(true);
        timer.schedule(new VerifyTask(), 0, 1000);
    }

    /**
     * Set in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;

    /**
     * 切换登陆方式动画
     * 快速登录--->普通登陆:往左动画
     * 普通登陆--->快速登陆:往右动画
     */
    private void animate() {
        // fillAfter keeps the line drawn at the end offset while the view's own translation stays
        // unchanged, which is why the leftward move starts at animationMoveDistance and ends at 0.
        if (toQuickLogin) { //往右
            TranslateAnimation e = new TranslateAnimation(0, animationMoveDistance, 0, 0);
            e.setFillAfter(true);
            e.setDuration(500);
            line.startAnimation(e);
            // Recorded immediately rather than when the 500 ms animation ends, so a quick second
            // tap compares against the target side.
            isLineInQuick = true;
        } else {  //往左
            TranslateAnimation e = new TranslateAnimation(animationMoveDistance, 0, 0, 0);
            e.setFillAfter(true);
            e.setDuration(500);
            line.startAnimation(e);
            isLineInQuick = false;
        }
    }

    /**
     * When an existing instance receives a new intent, the account field is prefilled again from
     * it before the superclass handles the intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initData(intent);
        super.onNewIntent(intent);
    }

    /**
     * Fills the account field from the mobile extra, falling back to the mobile value in
     * dataManager's temp data; if both are empty the fields are left untouched. The cursor moves
     * to the end of the number and focus goes to the password field, so the user can type the
     * password straight away.
     */
    private void initData(Intent intent) {
        String mobile = intent.getStringExtra("mobile");
        if (TextUtils.isEmpty(mobile)) {
            mobile = dataManager.readTempData("mobile");
        }
        if (!TextUtils.isEmpty(mobile)) {
            userNameEditText.setText(mobile);
            userNameEditText.setSelection(mobile.length());
            passEditText.requestFocus();
        }
    }

    /**
     * Binds the WeChat and QQ buttons to wxSign and qqSign.
     */
    private void initOtherSign() {

        wx_sign_in = (ImageView) findViewById(R.id.wx_sign_in);
        wx_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxSign();
            }
        });
        qq_sign_in = (ImageView) findViewById(R.id.qq_sign_in);
        qq_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqSign();
            }
        });
    }

    /**
     * Starts WeChat authorization through WeChatAuth, with this activity as the context.
     */
    private void wxSign() {
        new WeChatAuth().authorize(this);
    }

    /**
     * qq登陆
     */
    private Tencent mTencent;

    /**
     * Creates a new Tencent instance on each tap and logs out first, so any stored session is
     * dropped and login starts again; logout failures are logged and ignored. Results come back
     * through onActivityResult into iUiListener.
     */
    private void qqSign() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        try {
            mTencent.logout(this);
        } catch (Throwable tx) {
            tx.printStackTrace();
            Log.e(tag, tx.getMessage(), tx);
        }
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "", iUiListener);
        }
    }

    /**
     * Receives the QQ login outcome: on completion the raw response object goes to
     * ThirdLoginHelper.validateThirdLogin with the QQ type, while errors and cancellations only
     * log and show a toast.
     */
    IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("Auth", "onComplete");
            ThirdLoginHelper helper = new ThirdLoginHelper();
            helper.validateThirdLogin(SignInActivity.this, AppCache.getInstance(), o, helper.qqType, false);
            Toaster.show("授权成功");
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("Auth", "onError: " + uiError.errorMessage);
            Toaster.show("登录失败");
        }

        @Override
        public void onCancel() {
            Log.d("Auth", "onCancel");
            Toaster.show("授权取消");
        }
    };

    /**
     * Tencent.onActivityResultData is given every activity result so the QQ SDK can route its own
     * reply to iUiListener; each result is also passed on to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WX", requestCode + " / " + resultCode);
    }

    /*
     * 登录: 快速登陆或普通登陆
     *
     * @param v
     */
    public void clickLoginBtn(View v) {
        // Public and taking a View, so it can serve as a click handler; the path follows
        // isQuickLogin, which the tabs set.
        KeyboardUtil.hideKeyboard(activity);
        //快速登陆
        if (isQuickLogin) {
            KeyboardUtil.hideKeyboard(activity);
            String mobile = quickLoginMobile.getText().toString(); //手机号
            String password = quickLoginYZM.getText().toString(); //验证码

            // Checks run in order: empty number, invalid format, then empty code; the first
            // failure shows a toast and returns without sending a request.
            if (TextUtils.isEmpty(mobile)) {
                Toaster.show(getResources().getString(R.string.register_mobile_error1));
                return;
            } else if (!DataManager.IsMobile(mobile)) {
                Toaster.show("手机号码不正确");
                return;
            } else if (password.length() <= 0) {
                Toaster.show("验证码不能为空");
                return;
            }

            String url = "user/mobileLogin";
            JSONObject param = new JSONObject();
            try {
                // The request carries the typed code, the number, and the device IP as
                // last_login_ip.
                param.put("app_id", 800);
                param.put("code", password);
                param.put("mobile", mobile);
                param.put("last_login_ip", DeviceUtil.getClientIp(activity));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Errors thrown while sending are only logged.
            try {
                quickLogin(url, param);
            } catch (Exception e) {
                Log.e(tag, "encode error");
            }

        } else {  //登陆
            // The name is trimmed but the password is sent exactly as typed, so any spaces in it
            // count.
            String name = userNameEditText.getText().toString().trim();
            String password = passEditText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                dataManager.showToast(R.string.login_name_nullerror, false);
                return;
            } else if (TextUtils.isEmpty(password)) {
                dataManager.showToast(R.string.login_password_nullerror, false);
                return;
            }

            // Password request: name, password and device IP go to user/login.
            String url = "user/login";
            JSONObject param = new JSONObject();
            try {
                param.put("app_id", "800");
                param.put("login_name", name);
                param.put("password", password);
                param.put("last_login_ip", DeviceUtil.getClientIp(this));
            } catch (JSONException e) {
                Toaster.show("登陆失败 (-100)");
            }
            try {
                login(url, param);
            } catch (Exception e) {
                Log.e(tag, "encode error");
            }
        }
    }


    /**
     * 快速登录
     *
     * @param url
     * @param param
     * @throws Exception
     */
    private void quickLogin(String url, JSONObject param) throws Exception {
        // Without a connection nothing is sent; the toast uses RegisterActivity's class name as
        // its first argument.
        if (!NetworkUtil.isNetworkConnected(this)) {
            dataManager.showToast(RegisterActivity.class.getName(), "未连接网络", false);
            return;
        }
        Service.encodeservice(this, dataManager, url,
                param.toString(), new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        super.onResponse(result);
                        JSONObject msg = null;
                        try {
                            msg = result.getJSONObject("msg_encrypted");
                            int statusCode = msg.getInt("statusCode");
                            switch (statusCode) {
                                // On 200, the user fields from result and the session id from
                                // auth_info are saved together, then toMe opens the home screen.
                                case 200:
                                    JSONObject authInfo = result.getJSONObject("auth_info");
                                    JSONObject jsonObject = msg.getJSONObject("result");
                                    LoginInfo loginInfo = JSON.parseObject(jsonObject.toString(), LoginInfo.class);

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", loginInfo.getId());
                                    map.put("mobile", loginInfo.getMobile());
                                    map.put("email", loginInfo.getEmail());
                                    map.put("login_name", loginInfo.getLogin_name());
                                    // Appending an empty string stores a null image URL as the
                                    // text null rather than as null.
                                    map.put("face_image", loginInfo.getAbsolute_face_image_url() + "");
                                    //setting cache
                                    String sessionid = authInfo.getString("sessionid");
                                    map.put("sessionid", sessionid);
                                    dataManager.saveTempData(map);
                                    toMe();

                                    break;
                                // Status 400, 801, 803 and any unknown code all show the server's
                                // msg text; only 802 shows a fixed toast with the code.
                                case 400:
                                    //  handel error
                                    Toaster.show(msg.getString("msg"));
                                    break;
                                case 801:
                                    Toaster.show(msg.getString("msg"));
                                    break;
                                case 802:
                                    dataManager.showToast(tag, "验证码错误 (" + statusCode + ")", false);
                                    break;
                                case 803:
                                    Toaster.show(msg.getString("msg"));
                                    break;
                                default:
                                    Toaster.show(msg.getString("msg"));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toaster.show("登陆失败 (-100)");
                        }
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        super.onError(error);
                        if (error != null) {
                            Toaster.show("登陆失败 (" + error.getErrorCode() + ")");
                        } else {
                            Toaster.show("登陆失败");
                        }
                    }
                }, true);
    }

    /**
     * Hides the keyboard and opens the home screen through an implicit intent action; this
     * activity is not finished here.
     */
    public void toMe() {//我
        KeyboardUtil.hideKeyboard(activity);
        activity.startActivity(new Intent("com.quavavo.o2o.pro.action.home"));
    }

    /**
     * 注册跳转
     *
     * @param v
     */
    public void clickRegisterBtn(View v) {
        // Action 1 opens RegisterActivity for registration with no prefill.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.setAction("1");
        startActivity(intent);
    }

    /**
     * 找回密码
     *
     * @param v
     */
    public void clickForgetBtn(View v) {
        // Action 2 opens it for password recovery, passing the typed name only when it is a valid
        // mobile number.
        Intent intent = new Intent(this, RegisterActivity.class);
        String mobile = userNameEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(mobile) && DataManager.IsMobile(mobile)) {
            intent.putExtra("mobile", mobile);
        }
        intent.setAction("2");
        startActivity(intent);
    }

    /**
     * 登录
     *
     * @param url
     * @param param
     * @throws Exception
     */
    private void login(String url, JSONObject param) throws Exception {
        // Same offline check as the other requests: a toast and no call.
        if (!NetworkUtil.isNetworkConnected(SignInActivity.this)) {
            dataManager.showToast(SignInActivity.class.getName(), "未连接网络", false);
            return;
        }
        Service.encodeservice(this, dataManager, url,
                param.toString(), new DefaultListener() {
                    @Override
                    public void onResponse(JSONObject result) {
                        super.onResponse(result);
                        JSONObject msg = null;
                        try {
                            msg = result.getJSONObject("msg_encrypted");
                            int statusCode = msg.getInt("statusCode");
                            switch (statusCode) {
                                // On 200, mobile_status in the result decides the next step.
                                case 200:
                                    JSONObject authInfo = result.getJSONObject("auth_info");
                                    JSONObject jsonObject = msg.getJSONObject("result");
                                    LoginInfo loginInfo = JSON.parseObject(jsonObject.toString(), LoginInfo.class);

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", loginInfo.getId());
                                    map.put("mobile", loginInfo.getMobile());
                                    map.put("email", loginInfo.getEmail());
                                    map.put("login_name", loginInfo.getLogin_name());
                                    map.put("face_image", loginInfo.getAbsolute_face_image_url() + "");
                                    //setting cache
                                    int mobileStatus = jsonObject.getInt("mobile_status");
                                    if (mobileStatus == 0) {
                                        // 手机未绑定，跳转绑定手机
                                        dataManager.saveTempData(map);
                                        Intent intent = new Intent(SignInActivity.this, RegisterActivity.class);
                                        intent.putExtra("id", jsonObject.getString("id"));
                                        intent.putExtra("sessionid", authInfo.getString("sessionid"));
                                        intent.setAction("3");
                                        startActivity(intent);
                                    } else {
                                        String sessionid = authInfo.getString("sessionid");
                                        map.put("sessionid", sessionid);
                                        dataManager.saveTempData(map);
                                        Intent intent = new Intent("exitLogin");
                                        LocalBroadcastManager.getInstance(SignInActivity.this).sendBroadcast(intent);
                                    }

                                    break;
                                // 401 and unknown codes give the same wrong-credentials toast with
                                // the code; 614 shows the server's message.
                                case 401:
                                    dataManager.showToast(tag, "用户名或密码错误 (" + statusCode + ")", false);
                                    break;
                                case 614:
                                    Toaster.show(msg.getString("msg"));
                                    break;
                                default:
                                    dataManager.showToast(tag, "用户名或密码错误 (" + statusCode + ")", false);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toaster.show("登陆失败 (-100)");
                        }
                    }

                    @Override
                    public void onError(ErrorCode error) {
                        super.onError(error);
                        if (error != null) {
                            Toaster.show("登陆失败 (" + error.getErrorCode() + ")");
                        } else {
                            Toaster.show("登陆失败");
                        }
                    }
                }, true);
    }

    /**
     * Unregistering the receiver and cancelling the countdown stop further exitLogin callbacks and
     * tick messages once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
