/*
 * Drives a two-step phone account screen whose mode comes from the launching intent's action:
 * registration, password reset or binding a mobile number. In step one the user enters a mobile
 * number, asks for a server-sent initial password or code through clickVerifyBtn, and submits it.
 * Each mode posts a JSON payload through dataManager.getEncodeCallBack or QPIManager and branches
 * on the statusCode inside msg_encrypted. For register and reset, success stores login data as
 * temp data, sends an exitLogin local broadcast, and calls upNextView to swap the layout to step
 * two, where updatePassword sends a new password. A Timer counts the resend button down through
 * mHandler, and the fields action, step, pwd, runTime and runing carry state between these calls.
 */
package com.quavavo.o2o.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.controller.HandleUtil;
import com.quavavo.o2o.model.CallbackMethod;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.common.util.DeviceUtil;
import com.quavavo.o2o.util2.KeyboardUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册 - 忘记密码 - 图层切换控制
 */
public class RegisterActivity extends HeadActivity {

    /**
     * Row for requesting the initial password; initRegisterView and initForgetPwdView show it, and
     * upNextView hides it again for step two.
     */
    private View layout_get_msg_num;

    private EditText mobileEditText;

    private EditText passwordEditText;

    private Button verifyButton;

    private View layout_user_protocol;

    /**
     * Agreement checkbox; in registration mode the submit click only sends a request while it is
     * checked, otherwise nothing happens.
     */
    private CheckBox usercCheckBox;

    /**
     * Set to this in onCreate so that the anonymous listeners and callbacks can use the activity
     * as a context.
     */
    private Activity activity;

    /**
     * Countdown length in seconds for the resend button; startTimer copies it into runTime, which
     * each VerifyTask tick lowers by one.
     */
    private int RE_TIME = 60;
    private int runTime = 0;

    /**
     * True from startTimer until updateHandlerData sees runTime at or below zero; while it is
     * true, clickVerifyBtn refuses to request another password or code.
     */
    private Boolean runing = false;
    private Timer timer;

    /**
     * Step-one password kept after a valid submit and later sent by updatePassword as the current
     * password, so step two depends on step one having run in this same instance.
     */
    private String pwd = "";

    /**
     * Parsed in switchView from the intent action; it stays 0 when the intent has no action, and
     * then no mode layout is applied and neither the submit nor the verify switch matches a case.
     */
    private int action;// 1:注册,2:忘记密码,3:绑定手机

    private View layout_register_info;// 提示信息
    private View layout_new_pwd;
    private EditText et_new_pwd;
    private ImageView iv_new_pwd_show_switch;
    private Button submit_btn;
    /**
     * Stays 1 while the mobile and initial password or code are entered; upNextView raises it to 2
     * for register and reset, which sends the submit listener into the new-password branch.
     */
    private int step = 1; // 步骤

    /**
     * Submit handler shared by both steps; step picks the branch first, then action picks the
     * request.
     */
    View.OnClickListener onSubmitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KeyboardUtil.hideKeyboard(activity);
            // Step two: the local pwd declared here shadows the field, which still holds the
            // step-one password that updatePassword sends alongside this new one.
            if (step > 1) {
                // 修改密码界面代码处理
                String pwd = et_new_pwd.getText().toString().trim();
                // Only emptiness after trimming is checked here; the 6 to 16 character range is
                // enforced by the et_new_pwd watcher, which enables the button.
                if (TextUtils.isEmpty(pwd)) {
                    Toaster.show("密码不符合要求");
                } else
                    updatePassword(pwd);
            } else {
            String mobile = mobileEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                Toaster.show(getResources().getString(R.string.register_mobile_error1));
            } else if (!dataManager.IsMobile(mobile)) {
                Toaster.show("手机号码不正确");
            } else if (password.length() <= 0) {
                // Register and reset expect an initial password in this field and bind mode
                // expects a verification code, so only the message differs.
                if (action == 1 || action == 2) {
                    Toaster.show("初始密码不能为空");
                } else {
                    Toaster.show("验证码不能为空");
                }
                    } else {
                // Stored before any request is sent so that updatePassword can use it in step two.
                pwd = password;
                switch (action) {
                    case 1:
                        if (usercCheckBox.isChecked()) {
                            JSONObject jsonParam = new JSONObject();
                            try {
                                jsonParam.put("app_id", "800");
                                jsonParam.put("pwd", password);
                                jsonParam.put("mobile", mobile);
                                jsonParam.put("source", AppUtil.getAppInfo(activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            userRegister(jsonParam);
                        }
                        break;
                    // Reset mode submits the received initial password to user/initPassword;
                    // success moves to step two the same way registration does.
                    case 2:
                        JSONObject jsonString = new JSONObject();
                        try {
                            jsonString.put("app_id", "800");
                            jsonString.put("pwd", password);
                            jsonString.put("mobile", mobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        initPassword(jsonString);
                        break;
                    case 3:
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pwd", password);
                            jsonObject.put("mobile", mobile);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                                // Bind mode passes the typed code to bindMobile with the id extra
                                // from the launching intent; the intent must carry extras, or
                                // getExtras returns null and this call throws
                                // NullPointerException.
                                String u_id = getIntent().getExtras().getString("id");
                                bindMobile(password, u_id, mobile);
                        break;
                    default:
                        break;
                }
            }
                }
            }
    };

    @Override
    protected void onCreate() {
        setContentView(R.layout.login_register);
        activity = this;
        initBar();
        initView();
        switchView();
        KeyboardUtil.showKeyboard(this, mobileEditText);
    }

    /**
     * Only looks up views; listeners and mode-specific text are applied later in switchView.
     */
    private void initView() {
        // 获得初始密码
        layout_get_msg_num = findViewById(R.id.layout_get_msg_num);
        mobileEditText = (EditText) findViewById(R.id.register_mobile);
        passwordEditText = (EditText) findViewById(R.id.register_text);
        verifyButton = (Button) findViewById(R.id.register_getpwbtn);
        layout_user_protocol = findViewById(R.id.layout_user_protocol);
        usercCheckBox = (CheckBox) findViewById(R.id.user_check);
        layout_register_info = findViewById(R.id.layout_register_info);
        layout_new_pwd = findViewById(R.id.layout_new_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        iv_new_pwd_show_switch = (ImageView) findViewById(R.id.iv_new_pwd_show_switch);
        submit_btn = (Button) findViewById(R.id.submit_btn);
    }

    private void switchView() {
        String mobile = getIntent().getStringExtra("mobile");
        // Prefills the mobile passed by the caller and puts the cursor after it, so an
        // 11-character number leaves the cursor at index 11.
        if (!TextUtils.isEmpty(mobile)) {
            mobileEditText.setText(mobile);
            mobileEditText.setSelection(mobile.length());
        }
        // autoRegister requests an initial password of type 1 at once, before action is parsed
        // below; getPwdByMobile takes the type as its argument, so it does not depend on action.
        Boolean autoRegister = getIntent().getBooleanExtra("autoRegister", false);
        if (autoRegister) {
            getPwdByMobile(1);
        }
        String actionString = getIntent().getAction();
        if (actionString != null) {
            // The named register action maps to 1; any other action must be a numeric string such
            // as the "2" set by the dialog in getPwdByMobile, or Integer.valueOf throws
            // NumberFormatException.
            if ("com.quavavo.o2o.pro.action.register".equals(actionString)) {
                action = 1;
            } else {
                action = Integer.valueOf(actionString);
            }
        }
        submit_btn.setOnClickListener(onSubmitClickListener);
        // Header complete button; upNextView labels it as a skip in step two, and it leaves for
        // the home screen without setting a new password.
        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMe();
            }
        });
        // Step-one watcher shared by both input fields: submit is enabled only while both trimmed
        // values are non-empty, so a mobile made only of spaces keeps it disabled.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(passwordEditText.getText().toString().trim()) || TextUtils.isEmpty
                        (mobileEditText.getText().toString().trim())) {
                    submit_btn.setEnabled(false);
                } else
                    submit_btn.setEnabled(true);

            }
        };
        passwordEditText.addTextChangedListener(watcher);
        mobileEditText.addTextChangedListener(watcher);
        // Step-two watcher on the new password: a raw length of 6 to 16 enables submit, while 5
        // characters disables it and 17 disables it and shows the too-long toast.
        et_new_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = et_new_pwd.getText().toString().length();
                if (length >= 6 && length <= 16) {
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                    if (length > 16) {
                        Toaster.show("密码超出长度");
                    }
                }
                // Keeps focus on the field and moves the cursor to the end after each change.
                et_new_pwd.requestFocus();
                et_new_pwd.setSelection(length);
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        iv_new_pwd_show_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An input type of 144 is treated as the visible state and switched to masked
                // text, with the matching icon; any other type becomes a visible password.
                if (et_new_pwd.getInputType() == 144) {
                    iv_new_pwd_show_switch.setImageResource(R.drawable.pwd_hide);
                    et_new_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    iv_new_pwd_show_switch.setImageResource(R.drawable.pwd_show);
                    et_new_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Restores focus and puts the cursor at the end after the input type has changed.
                et_new_pwd.requestFocus();
                et_new_pwd.setSelection(et_new_pwd.getText().toString().length());
            }
        });
        // Mode text is applied only after action has been parsed above; action 0 matches no case
        // and keeps the layout defaults.
        switch (action) {
            case 1:
                initRegisterView();
                break;
            case 2:
                initForgetPwdView();
                break;
            case 3:
                initBindMobileView();
                break;
        }
    }

    /**
     * Called by the skip button and after a successful password update; hides the keyboard before
     * starting the home action intent.
     */
    public void toMe() {
        KeyboardUtil.hideKeyboard(activity);
        activity.startActivity(new Intent("com.quavavo.o2o.pro.action.home"));
    }

    /**
     * Switches to step two after a successful register or reset: hides the request row and
     * agreement, shows the new-password row and a skip button, disables submit until the length
     * watcher enables it, and sets step to 2. For action 3 the switch has no case, so nothing
     * changes and step stays 1.
     */
    public void upNextView() {
        switch (action) {
            case 1:
            case 2:
                layout_get_msg_num.setVisibility(View.GONE);
                layout_user_protocol.setVisibility(View.GONE);
                if (action == 1) {
                    // 注册成功
                    et_new_pwd.setHint("设置密码");
                    layout_register_info.setVisibility(View.VISIBLE);
                    titleBar.setText(R.string.login_register);
                } else {
                    et_new_pwd.setHint("设置新密码");
                    titleBar.setText("忘记密码(2/2)");
                }
                titleComplete.setText("跳过");
                titleComplete.setVisibility(View.VISIBLE);
                layout_new_pwd.setVisibility(View.VISIBLE);
                submit_btn.setEnabled(false);
                submit_btn.setText("完成");
                step = 2;
                break;
        }
    }

    /**
     * 绑定帐号
     */
    private void initBindMobileView() {
        // Bind mode has a single step, so the skip button is hidden and the password field is
        // relabelled to take a verification code.
        titleComplete.setVisibility(View.GONE);
        titleBar.setText(R.string.login_bindmobile);
        passwordEditText.setHint(R.string.register_input_code);
        verifyButton.setText(R.string.register_yanzhen);
        submit_btn.setEnabled(false);
        submit_btn.setText("完成");
    }

    /**
     * 忘记密码
     */
    private void initForgetPwdView() {
        // First of the two reset steps: the user asks for a reset password and enters it before
        // choosing a new one.
        titleComplete.setVisibility(View.GONE);
        titleBar.setText("忘记密码(1/2)");
        layout_get_msg_num.setVisibility(View.VISIBLE);
        passwordEditText.setHint("请输入重置密码");
        verifyButton.setText("获取重置密码");
        submit_btn.setText("下一步");
        submit_btn.setEnabled(false);
    }

    /**
     * 注册
     */
    private void initRegisterView() {
        // Registration step one shows the agreement row, whose checkbox gates the submit request.
        titleBar.setText(R.string.login_register);
        titleComplete.setVisibility(View.GONE);
        layout_get_msg_num.setVisibility(View.VISIBLE);
        passwordEditText.setHint("请输入初始密码");
        verifyButton.setText("获取初始密码");
        layout_user_protocol.setVisibility(View.VISIBLE);
        submit_btn.setText("下一步");
        submit_btn.setEnabled(false);
    }

    @Override
    protected void updateHandlerData(Message msg) {
        // Refreshes the resend button from runTime. startTimer shows 60 s and the first tick runs
        // at once, leaving 59; the tick that reaches 0 about 59 seconds later cancels the timer,
        // clears runing and restores the default label, with a separate label in bind mode.
        if (runTime <= 0) {
            timer.cancel();
            runing = false;
            if (action == 3) {
                verifyButton.setText(getResources().getString(R.string.register_yanzhen));
            } else {
                verifyButton.setText(getResources().getString(R.string.register_defaultpasswrod));
            }
        } else {
            verifyButton.setText(String.valueOf(runTime) + " s");
        }
    }

    /**
     * Verify button handler: blocked while a countdown runs, then checks for an empty mobile and
     * then its format, and finally dispatches on action: 1 and 2 ask user/getPwdByMobile with
     * pwd_type 1 or 2, and 3 sends a verification code.
     */
    public void clickVerifyBtn(View v) {
        if (runing) {
            dataManager.showToast("请稍等。。。", false);
        } else {
            String mobile = mobileEditText.getText().toString();
            if (mobile.equals("")) {
                dataManager.showToast(R.string.register_mobile_error1, false);
            } else if (!dataManager.IsMobile(mobile)) {
                dataManager.showToast(R.string.register_mobile_error2, false);
            } else {
                switch (action) {
                    case 1:
                        getPwdByMobile(1);
                        break;
                    case 2:
                        getPwdByMobile(2);
                        break;
                    case 3:
                        sendMobileCode();
                        break;
                }
            }
        }
    }

    // 显示用户协议
    public void toUserProtocol(View v) {
        Bundle data = new Bundle();
        data.putString("quavavo_title", "用户协议");
        HandleUtil.handUri(this, UrlProvider.getUrlForLicense(), data);
    }

    // 更新密码
    private void updatePassword(String newPassword) {
        // Calls user/resetPassword with the id saved as temp data by the step-one success callback
        // and the stored step-one pwd as the current password. Success needs both result.success()
        // and a statusCode of "200"; any exception while building or sending shows the generic
        // failure with -100.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", dataManager.readTempData("id"));
            jsonObject.put("password", pwd);
            jsonObject.put("newPassword", newPassword);
            jsonObject.put("app_id", 800);
            QPIManager.callEncryptedService(this, "user/resetPassword", jsonObject.toString(),
                    new ApiResultListener<JSONObject>() {
                        @Override
                        public void onResult(QOpenResult<JSONObject> result) {
                            // A failed transport result shows the response code; a successful one
                            // is then judged by the status inside msg_encrypted.
                            if (result.success()) {
                                try {
                                    JSONObject msg_encrypted = result.rawJsonObject.getJSONObject("msg_encrypted");
                                    String code = msg_encrypted.getString("statusCode");
                                    // Here statusCode is read as a string and compared with "200",
                                    // unlike the int codes in the other callbacks.
                                    switch (code) {
                                        case "200":
                                            Toaster.show("密码设置成功");
                                            toMe();
                                            break;
                                        default:
                                            String error = msg_encrypted.getString("msg");
                                            Toaster.show(error);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toaster.show("密码设置失败", -100);
                                }
                            } else {
                                Toaster.show("密码设置失败" + result.responseCode);
                            }
                        }
                    }, null, true);
        } catch (Throwable e) {
            Toaster.show("密码设置失败", -100);
        }
    }

    /**
     * 获取 初始密码
     */
    private void getPwdByMobile(final int type) {
        // Sends mobile, client IP, pwd_type and the city tag as site; type 1 is used for
        // registration and 2 for reset.
        String url = "user/getPwdByMobile";
        final String mobile = mobileEditText.getText().toString();
        String client_ip = DeviceUtil.getClientIp(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("client_ip", client_ip);
            jsonObject.put("pwd_type", type);
            jsonObject.put("site", dataManager.readCityTag());
        } catch (JSONException e) {
            Toaster.show("获取初始密码失败", -100);
        }
        CallbackMethod backMethod = new CallbackMethod() {
            @Override
            public void method(JSONObject jsonObject) {
                try {
                    JSONObject msg_encrypted = jsonObject.getJSONObject("msg_encrypted");
                    int code = msg_encrypted.getInt("statusCode");
                    switch (code) {
                        // 200 starts the resend countdown and tells the user the password is on
                        // its way.
                        case 200:
                            startTimer();
                            dataManager.showToast(R.string.register_dialog_message, false);
                            break;
                        // 405 means the number is already registered; a non-cancelable dialog
                        // offers either sign-in or reopening this activity in reset mode, both
                        // carrying the mobile and finishing this screen.
                        case 405:
                            dataManager.showToast("手机号码已注册", false);
                            AlertDialog builder = new AlertDialog(activity);
                            builder.setMsg("该手机已经注册");
                            builder.setPositiveButton("去登陆", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, SignInActivity.class);
                                    intent.putExtra("mobile", mobile);
                                    activity.startActivity(intent);
                                    activity.finish();
                                }
                            });
                            builder.setNegativeButton("忘记密码", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(activity, RegisterActivity.class);
                                    intent.putExtra("mobile", mobile);
                                    // Action "2" is parsed by switchView into reset mode for the
                                    // new instance.
                                    intent.setAction("2");
                                    startActivity(intent);
                                    activity.finish();
                                }
                            });
                            builder.setCancelable(false);
                            builder.show();
                            break;
                        default:
                            // Other codes show the server msg, or the numeric code when msg is
                            // empty.
                            String info = msg_encrypted.getString("msg");
                            if (TextUtils.isEmpty(info)) {
                                dataManager.showToast("获取初始密码失败 (" + code + ")", false);
                            } else {
                                Toaster.show(info);
                            }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dataManager.showToast("获取初始密码失败 (-100)", false);
                }
            }
        };
        dataManager.getEncodeCallBack(RegisterActivity.this, dataManager, url, jsonObject, backMethod, true);
    }

    private void startTimer() {
        // Marks the countdown as running, resets runTime to RE_TIME and schedules VerifyTask on a
        // daemon Timer with no initial delay and a 1000 ms period; the label is set here so it
        // shows 60 s before the first message is handled.
        runing = true;
        runTime = RE_TIME;
        timer = new Timer(true);
        timer.schedule(new VerifyTask(), 0, 1000);
        verifyButton.setText(String.valueOf(runTime) + " s");
    }

    /**
     * Runs on the Timer thread: lowers runTime by one and posts a message with what set to 1 to
     * mHandler, so the button text is updated from runTime.
     */
    class VerifyTask extends java.util.TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            runTime--;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 注册
     */
    private void userRegister(JSONObject jsonObject) {
        // Registers with the payload built by the submit listener; success stores the login data
        // and moves to step two.
        String url = "user/mobileRegistV2";
        CallbackMethod backMethod = new CallbackMethod() {
            @Override
            public void method(JSONObject jsonObject) {
                try {
                    JSONObject msg_encrypted = jsonObject.getJSONObject("msg_encrypted");
                    // auth_info is read before the status code, so a response without it falls
                    // into the catch and shows the -100 failure whatever its code.
                    JSONObject auth_info = jsonObject.getJSONObject("auth_info");
                    int code = msg_encrypted.getInt("statusCode");
                    switch (code) {
                        case 200:
                            // On 200 the result is parsed with fastjson into LoginInfo; id,
                            // mobile, login name, face image URL and session id are saved as temp
                            // data, and updatePassword later reads the id back.
                            JSONObject result = msg_encrypted.getJSONObject("result");
                            LoginInfo loginInfo = JSON.parseObject(result.toString(), LoginInfo.class);
                            HashMap<String, String> dataHashMap = new HashMap<>();
                            dataHashMap.put("id", loginInfo.getId());
                            dataHashMap.put("mobile", loginInfo.getMobile());
                            dataHashMap.put("login_name", loginInfo.getLogin_name());
                            // Concatenating with the empty string turns the URL into a String, so
                            // a null URL is stored as the text null.
                            dataHashMap.put("face_image", "" + loginInfo.getAbsolute_face_image_url());
                            dataHashMap.put("sessionid", auth_info.getString("sessionid"));
                            dataManager.saveTempData(dataHashMap);
                            // The exitLogin local broadcast is sent before the layout moves to
                            // step two.
                            Intent intent=new Intent("exitLogin");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            upNextView();
                            break;
                        default:
                            dataManager.showToast("注册失败 (" + code + ")", false);
                            break;
                    }
                } catch (JSONException e) {
                    dataManager.showToast("注册失败 (-100)", false);
                }
            }
        };
        dataManager.getEncodeCallBack(RegisterActivity.this, dataManager, url, jsonObject, backMethod, true);
    }

    /**
     * 设置初始密码
     */
    private void initPassword(JSONObject jsonObject) {
        // Reset step one checks the initial password; success is handled like userRegister, 401
        // reports an unregistered number, 402 an expired password, and every other code, including
        // 400 and 404, a wrong initial password.
        String url = "user/initPassword";
        CallbackMethod backMethod = new CallbackMethod() {
            @Override
            public void method(JSONObject jsonObject) {
                try {
                    JSONObject msg_encrypted = jsonObject.getJSONObject("msg_encrypted");
                    JSONObject auth_info = jsonObject.getJSONObject("auth_info");
                    int code = msg_encrypted.getInt("statusCode");
                    switch (code) {
                        case 200:
                            JSONObject result = msg_encrypted.getJSONObject("result");
                            LoginInfo loginInfo = JSON.parseObject(result.toString(), LoginInfo.class);
                            HashMap<String, String> dataHashMap = new HashMap<>();
                            dataHashMap.put("id", loginInfo.getId());
                            dataHashMap.put("mobile", loginInfo.getMobile());
                            dataHashMap.put("login_name", loginInfo.getLogin_name());
                            dataHashMap.put("face_image", "" + loginInfo.getAbsolute_face_image_url());
                            dataHashMap.put("sessionid", auth_info.getString("sessionid"));
                            dataManager.saveTempData(dataHashMap);
                            Intent intent = new Intent("exitLogin");
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                            upNextView();
                            break;
                        case 401:
                            Toaster.show("该手机号码未注册 (" + code + ")");
                            break;
                        case 402:
                            Toaster.show("密码已过期 (" + code + ")");
                            break;
                        case 400:
                        case 404:
                            Toaster.show("初始密码输入错误 (" + code + ")");
                            break;
                        default:
                            Toaster.show("初始密码输入错误 (" + code + ")");
                            break;
                    }
                } catch (JSONException e) {
                    Toaster.show("初始密码输入错误 (-100)");
                }
            }
        };
        dataManager.getEncodeCallBack(RegisterActivity.this, dataManager, url, jsonObject, backMethod, true);
    }

    /**
     * 发送手机验证码
     */
    private void sendMobileCode() {
        // Bind mode code request; unlike getPwdByMobile it trims the mobile. On 200 it starts the
        // countdown and calls upNextView, which has no case for action 3.
        String url = "user/sendMobileCode";
        JSONObject jsonObject = new JSONObject();
        final String mobile = mobileEditText.getText().toString().trim();
        String client_IP = DeviceUtil.getClientIp(RegisterActivity.this);
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("client_ip", client_IP);
            jsonObject.put("site", dataManager.readCityTag());
        } catch (JSONException e) {
            Toaster.show("获取验证码失败 (-100)");
        }
        CallbackMethod backMethod = new CallbackMethod() {
            @Override
            public void method(JSONObject jsonObject) {
                try {
                    int code = jsonObject.getJSONObject("msg_encrypted").getInt("statusCode");
                    switch (code) {
                        case 200:
                            startTimer();
                            dataManager.showToast(R.string.register_dialog_message, false);
                            upNextView();
                            break;
                        default:
                            Toaster.show("获取验证码失败 (" + code + ")");
                            break;
                    }
                } catch (JSONException e) {
                    Toaster.show("获取验证码失败 (-100)");
                }
            }
        };
        dataManager.getEncodeCallBack(RegisterActivity.this, dataManager, url, jsonObject, backMethod, true);
    }

    /**
     * 绑定帐号
     */
    private void bindMobile(String code, String u_id, String mobile) {
        // The code argument is the text typed into the password field. The session id extra from
        // the launching intent is set on dataManager just before getEncodeCallBack and cleared
        // just after it returns.
        String url = "user/bindMobile";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", u_id);
            jsonObject.put("mobile", mobile);
            jsonObject.put("code", code);
            jsonObject.put("client_ip", DeviceUtil.getClientIp(this));
        } catch (JSONException e) {
            Toaster.show("绑定失败 (-100)");
        }
        CallbackMethod backMethod = new CallbackMethod() {
            @Override
            public void method(JSONObject jsonObject) {
                try {
                    Log.d("RegisterActivity", jsonObject.toString());
                    int code = jsonObject.getJSONObject("msg_encrypted").getInt("statusCode");
                    switch (code) {
                        case 200:
                            // On 200 the intent's session id is saved as temp data, exitLogin is
                            // broadcast and upNextView is called.
                            String sessionid = getIntent().getExtras().getString("sessionid");
                            HashMap<String, String> dataHashMap = new HashMap<>();
                            dataHashMap.put("sessionid", sessionid);
                            dataManager.saveTempData(dataHashMap);
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("exitLogin"));
                            upNextView();
                            break;
                        default:
                            Toaster.show("绑定手机号失败 (" + code + ")");
                            break;
                    }
                } catch (JSONException e) {
                    Toaster.show("绑定失败 (-100)");
                }
            }
        };
        // Read from the launching intent's extras, which must be present, or getExtras returns
        // null and this line throws.
        String sessionid = getIntent().getExtras().getString("sessionid");
        dataManager.setSessionId(sessionid);
        dataManager.getEncodeCallBack(RegisterActivity.this, dataManager, url, jsonObject, backMethod, true);
        dataManager.cleanSessionId();
    }

    public void goBack(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no more VerifyTask ticks post to the handler after destroy; timer
        // stays null if startTimer never ran.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
