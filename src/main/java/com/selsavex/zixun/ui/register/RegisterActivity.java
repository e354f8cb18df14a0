/*
 * Drives a phone-number account screen in three modes picked by the "type" extra: registration
 * (1), password reset (2) and mobile binding (3). The user enters a mobile number and taps the
 * code button, which starts a 60-second countdown and asks the presenter to send an SMS code or
 * initial password. The user then submits; a successful first step in mode 1 or 2 turns the same
 * layout into a second step for setting a new password. Requests go through an
 * AccountCodePresenter built with this activity as its AccountParamsView, and its results come
 * back through RemoteResultListener callbacks. The countdown runs on a Timer whose task posts to
 * the main-thread Handler, and the callbacks, button labels and param builders share type, step,
 * the countdown fields, the captcha pair and loginEntity.
 */
package com.selsavex.zixun.ui.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.AccountCodePresenter;
import com.selsavex.zixun.AccountParamsContract;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.selsavex.zixun.CaptchaDialog2;
import com.selsavex.zixun.CommonUtils;
import com.selsavex.zixun.LoginManager;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.SpannableTextHelper;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.activity.WebActivity;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.LoginEntity;
import com.selsavex.zixun.model.account.CheckCodePassWordCEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity<AccountCodePresenter> implements
        View.OnClickListener, AccountParamsContract.AccountParamsView {

    // input-type: 1 注册, 2 重置密码, 3 绑定手机
    private int type = 0;

    private CheckBox agreeCheckBox;
    private ImageView newPwdToggle;
    private ImageView headerLeftImage;
    private Button getCodeButton, submitButton;
    private EditText mobileInput, codeInput, newPwdInput;
    private TextView headerTitleText, headerRightText, policyText;
    private View getMsgNumLayout, policyLayout, registerInfoLayout, newPwdLayout;

    // countdown-seconds
    private int countdownTotal = 60;
    /**
     * Filled from the captcha dialog and sent by getVerifyParams and getUpdatePasswordParams; it
     * stays empty until a 701–703 response forces a captcha.
     */
    private String captchaCode = "";
    /**
     * Latest successful login result, written by registerAccount and fetchLoginInfo and read by
     * saveLoginAndFinish and getBindParams, where a null value simply leaves session_id and
     * user_id out.
     */
    private LoginEntity loginEntity;

    /**
     * Runs on the main thread for each Handler tick. At zero or below it stops the timer,
     * re-enables the button and restores the mode's label: the bind label for type 3, the
     * initial-password label for type 1, and the reset label for any other type. Otherwise it
     * shows the remaining seconds, e.g. "42 s".
     */
    protected void updateCountdownText() {
        if (countdownSeconds <= 0) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            counting = false;
            getCodeButton.setEnabled(true);
            if (type == 3) {
                getCodeButton.setText(getResources().getString(R.string.register_yanzhen));
            } else if (type == 1) {
                getCodeButton.setText(getResources().getString(R.string.register_defaultpasswrod));
            } else {
                getCodeButton.setText(getResources().getString(R.string.register_resetpasswrod));
            }
        } else {
            getCodeButton.setText(String.valueOf(countdownSeconds) + " s");
        }
    }

    /**
     * Builds the launch intent carrying the "type" and "mobile" extras that initGestureDetector
     * reads. When the caller is an Activity, it also sets the popup enter and exit animations on
     * that caller. The 405 dialog uses this with type 2 to reopen the screen in reset mode with
     * the number already typed in.
     */
    public static Intent newIntent(Context context, int type, String mobile) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("mobile", mobile);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R
                    .anim.popup_enter, R.anim.popup_out);
        }
        return intent;
    }


    // 保存登录信息并返回成功结果
    private void saveLoginAndFinish() {
        // Records only the result; every caller that needs to leave calls finish() itself right
        // after.
        LoginManager.getInstance().saveLoginInfo(loginEntity);
        setResult(RESULT_OK);
    }

    // 初始化
    @Override
    public void initGestureDetector() {
        // Creates the presenter before any click can fire a request, then binds views.
        // initAgreementText needs policyText and initListeners needs every view, so both must run
        // after their findViewById calls.
        presenter = new AccountCodePresenter(this);
        // ui
        headerTitleText = findViewById(R.id.heade_title_text);
        // Default title for registration; showResetStep and showBindMobileStep overwrite it for
        // types 2 and 3.
        headerTitleText.setText(getResources().getString(R.string.register));
        headerLeftImage = findViewById(R.id.heade_left_img);
        headerRightText = findViewById(R.id.heade_right_text);
        getMsgNumLayout = findViewById(R.id.layout_get_msg_num);
        mobileInput = findViewById(R.id.register_mobile);
        codeInput = findViewById(R.id.register_text);
        getCodeButton = findViewById(R.id.register_getpwbtn);
        // agreement
        policyLayout = findViewById(R.id.cl_policy);
        agreeCheckBox = findViewById(R.id.cb_check);
        policyText = findViewById(R.id.tv_policy);
        // new password
        initAgreementText();
        registerInfoLayout = findViewById(R.id.layout_register_info);
        newPwdLayout = findViewById(R.id.layout_new_pwd);
        newPwdInput = findViewById(R.id.et_new_pwd);
        newPwdToggle = findViewById(R.id.iv_new_pwd_show_switch);
        submitButton = findViewById(R.id.submit_btn);

        initListeners();

        // by type
        type = getIntent().getIntExtra("type", 1);

        // Setting the number fires the shared TextWatcher, but the code field is still empty, so
        // the submit button stays disabled. Moving the caret to the end lets the user keep typing.
        String passedMobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(passedMobile)) {
            mobileInput.setText(passedMobile);
            mobileInput.setSelection(passedMobile.length());
        }
        // Must come last so the mode-specific hints and labels replace anything set above.
        showStepByType(type);
    }

    /**
     * Builds one spannable line for policyText. Tapping the lead-in text toggles the checkbox, and
     * tapping each bracketed title opens its agreement page through UrlRouter2. The brackets and
     * titles take the 121529 color.
     */
    private void initAgreementText() {

        final int textColor = ResourceUtils.getColor(this, R.color.color_121529);
        SpannableTextHelper.of("已阅读并同意")
                .clickable(this::toggleAgreement, false)
                .append("《").color(textColor).append("示例用户协议").color(textColor).clickable(this::openUserAgreement, true)
                .append("》").color(textColor).append("和").append("《").color(textColor).append("隐私政策")
                .color(textColor).clickable(this::openPrivacyPolicy, true).append("》").color(textColor)
                .into(policyText);
    }

    /**
     * Lets a tap on the sentence check or uncheck the box that validateInputs requires in mode 1.
     */
    private void toggleAgreement(View view) {
        agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
    }

    private void openUserAgreement(View view) {
        UrlRouter2.open(getContext2(), "http://m.example/page/agreement.html?type=1");
    }

    private void openPrivacyPolicy(View view) {
        UrlRouter2.open(getContext2(), "http://m.example/page/agreement.html?type=3");
    }

    /**
     * Routes the header buttons, the code button and the submit button to onClick. It then
     * attaches the watchers that decide whether the submit button is enabled.
     */
    private void initListeners() {
        headerRightText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        headerLeftImage.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // One watcher shared by the code and mobile fields. After any edit it re-checks both
        // fields, so submit is enabled only when neither is blank after trimming.
        TextWatcher textWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(codeInput.getText().toString().trim())
                        || TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    submitButton.setEnabled(false);
                } else {
                    submitButton.setEnabled(true);
                }
            }
        };

        codeInput.addTextChangedListener(textWatch);
        mobileInput.addTextChangedListener(textWatch);
        // Governs submit during the new-password step: 6 to 16 characters enables it. For example,
        // 5 characters disables it silently and 17 disables it and shows a too-long toast. This
        // watcher and the shared one both set the same button, so whichever field was edited last
        // decides its state.
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = newPwdInput.getText().toString().length();
                if (count < 6 || count > 16) {
                    submitButton.setEnabled(false);
                    if (count > 16) {
                        Toast.makeText(RegisterActivity.this, "密码超出长度", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    submitButton.setEnabled(true);
                }
                // Keeps focus and the caret at the end of the password field after each edit.
                newPwdInput.requestFocus();
                newPwdInput.setSelection(count);
            }
        });
        // Switches between visible and masked password. The check compares against exactly the
        // value this handler sets for "visible", so after one tap the two states alternate
        // reliably whatever the layout's starting input type.
        newPwdToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each onClickEventEnter here is paired with the onClickEventEnd at the end of the
                // handler.
                MethodInfo.onClickEventEnter(view, RegisterActivity.class);
                // 查看密码
                if (newPwdInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    newPwdToggle.setImageResource(R.drawable.pwd_hide);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    newPwdToggle.setImageResource(R.drawable.pwd_show);
                    newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // 调整位置
                newPwdInput.requestFocus();
                // Changing the input type can move the caret, so it is put back at the end of the
                // text.
                newPwdInput.setSelection(newPwdInput.getText().toString().length());
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Opens the user agreement page in WebActivity.
     */
    public void toUserProtocol(View view) {
        startActivity(WebActivity.buildIntent(this, "http://h5.m.example/user/agreement"));
    }


    /**
     * Timer task that runs once a second on the Timer's own thread. It changes no views itself: it
     * decrements countdownSeconds and posts a what=1 message, and the Handler then updates the
     * label on the main thread.
     */
    class CountdownTask extends TimerTask {

        private CountdownTask() {
        }

        @Override
        public void run() {
            // A new Message is made for each tick because a Message object cannot be queued twice.
            Message message = new Message();
            message.what = 1;
            countdownSeconds--;
            handler.sendMessage(message);
        }
    }

    // CODE-COUNTDOWN
    private Timer countdownTimer;
    private int countdownSeconds = 0;
    private Boolean counting = false;

    /**
     * Resets the counter to countdownTotal and schedules the task with no initial delay and a 1000
     * ms period. With 60, the label is set to "60 s" here, and the first run at once makes it 59.
     * Timer(true) uses a daemon thread, and onDestroy cancels it.
     */
    private void startCountdown() {
        counting = true;
        countdownSeconds = countdownTotal;
        countdownTimer = new Timer(true);
        countdownTimer.schedule(new RegisterActivity.CountdownTask(), 0, 1000);
        getCodeButton.setText(countdownSeconds + " s");
    }

    /**
     * Turns the screen into step 2, but only for types 1 and 2. It hides the mobile/code block and
     * the agreement, shows the new-password field, and makes the header's right text a "skip"
     * button that saves the login and closes. Submit is disabled until the length watcher sees 6
     * to 16 characters. Setting step to 2 changes what validateInputs checks and where onClick's
     * submit branch goes.
     */
    public void showNewPasswordStep() {
        if (type == 1
                || type == 2) {
            getMsgNumLayout.setVisibility(View.GONE);
            policyLayout.setVisibility(View.GONE);
            if (type == 1) {
                newPwdInput.setHint("设置密码");
                registerInfoLayout.setVisibility(View.VISIBLE);
                headerTitleText.setText(R.string.login_register);
            } else {
                newPwdInput.setHint("设置新密码");
                headerTitleText.setText("忘记密码(2/2)");
            }
            headerRightText.setText("跳过");
            headerRightText.setVisibility(View.VISIBLE);
            newPwdLayout.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setText("完成");
            step = 2;
        }
    }

    /**
     * Chooses the first-step layout for the mode; any type other than 1, 2 or 3 leaves the views
     * as the layout defines them.
     */
    public void showStepByType(int type) {
        switch (type) {
            case 1://注册
                showRegisterStep();
                break;
            case 3:
                showBindMobileStep();
                break;
            case 2:
                showResetStep();
                break;
        }
    }

    /**
     * First registration step: mobile/code block and agreement shown, password area hidden. The
     * code field here expects the initial password sent by SMS.
     */
    private void showRegisterStep() {
        getMsgNumLayout.setVisibility(View.VISIBLE);
        policyLayout.setVisibility(View.VISIBLE);
        newPwdLayout.setVisibility(View.GONE);
        registerInfoLayout.setVisibility(View.GONE);
        codeInput.setHint("请输入初始密码");
        getCodeButton.setText("获取初始密码");
        agreeCheckBox.setVisibility(View.VISIBLE);
        submitButton.setText("下一步");
        submitButton.setEnabled(false);
    }

    /**
     * First reset step, titled 1 of 2; the code field takes the reset password sent by SMS, and
     * the agreement is hidden because only mode 1 requires it.
     */
    private void showResetStep() {
        policyLayout.setVisibility(View.GONE);
        newPwdLayout.setVisibility(View.GONE);
        registerInfoLayout.setVisibility(View.GONE);
        getMsgNumLayout.setVisibility(View.VISIBLE);
        headerTitleText.setText("忘记密码(1/2)");
        codeInput.setHint("请输入重置密码");
        getCodeButton.setText("获取重置密码");
        submitButton.setText("下一步");
        submitButton.setEnabled(false);
    }

    /**
     * Bind mode changes only texts and the disabled state, so the visibility of the blocks is
     * whatever the layout defines.
     */
    private void showBindMobileStep() {
        headerTitleText.setText(R.string.bing_mobile);
        codeInput.setHint(R.string.register_input_code);
        getCodeButton.setText(R.string.register_yanzhen);
        submitButton.setEnabled(false);
        submitButton.setText("完成");
    }

    /**
     * Captcha id from the captcha dialog's result, sent together with captchaCode in the verify
     * and update-password params.
     */
    private String captchaId = "";

    // verify-inputs
    public boolean validateInputs() {
        // Checks in order: the phone format, a non-empty code (the message depends on the mode),
        // the agreement box in mode 1 only, and a non-blank new password once step is past 1. The
        // first failure shows its toast and returns false. Length 6 to 16 is not checked here;
        // only the watcher enforces it by keeping the button disabled.
        boolean mobileValid = CommonUtils.isMobileNumber(mobileInput.getText().toString().trim());
        String codeInputStr = codeInput.getText().toString();
        if (!mobileValid) {
            Toast.makeText(this, getResources().getString(R.string.register_mobile_error2), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (codeInputStr.length() <= 0) {
            if (type == 1
                    || type == 2) {
                Toast.makeText(this, "初始密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (type == 1 && !agreeCheckBox.isChecked()) {
            ToastUtils.showToast(getString(R.string.txt_ct_login_uncheck_hint));
            return false;
        }
        if (step > 1) {
            String pwdInput = newPwdInput.getText().toString().trim();
            if (TextUtils.isEmpty(pwdInput)) {
                Toast.makeText(this, "密码不符合要求", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every early return below calls onClickEventEnd first, so each enter has exactly one end.
        MethodInfo.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.heade_left_img:
                this.finish();
                break;
            case R.id.heade_right_text:
                // The "skip" action shown in step 2: it stores whatever loginEntity holds, returns
                // RESULT_OK and closes.
                saveLoginAndFinish();
                finish();
                break;
            case R.id.register_getpwbtn:
                if (!CommonUtils.isMobileNumber(mobileInput.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.register_mobile_error2), Toast.LENGTH_SHORT).show();
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // The button is disabled and the countdown started before the request goes out, so
                // repeated taps cannot send twice. The failure paths in the send methods call
                // resetCountdown to give the button back early. Only types 1 and 2 send a request
                // from here.
                getCodeButton.setEnabled(false);
                startCountdown();
                if (type == 1) {
                    sendRegisterCode();

                } else if (type == 2) {
                    requestResetCode();
                }

                break;
            case R.id.submit_btn:
                // Hides the keyboard before validation so its toasts are not covered.
                SoftInputUtils.hideSoftInput(this);
                if (!validateInputs()) {
                    MethodInfo.onClickEventEnd();
                    return;
                }
                // Step 1 sends registration (type 1) or reset-code verification (type 2). Step 2
                // submits the new password in both modes. Type 3 reaches no request in this
                // branch.
                if (type == 1) {
                    if (step == 1) {
                        registerAccount();
                    } else if (step == 2) {
                        submitResetPassword();
                    }
                } else if (type == 2) {
                    if (step == 1) {
                        verifyResetCode();
                    } else if (step == 2) {
                        submitResetPassword();
                    }
                }
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    // 1 输入手机号/验证码, 2 设置新密码
    private int step = 1;

    /**
     * Requests the registration SMS and handles the reply. Success shows a toast. 405 opens a
     * dialog offering login or the reset flow. 701–703 open the captcha dialog. 700 and 1000
     * restore the code button. Any other failure only shows the server message while the countdown
     * keeps running.
     */
    private void sendRegisterCode() {
        showProgress();
        presenter.sendVerifyCode(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                handleError((Error) data);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                handleEntity((VerifyCodeEntity) data);
            }

            public void handleEntity(VerifyCodeEntity entity) {
                dismissProgress();
                if (entity.isSuccess()) {
                    Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else if (entity.getStatusCode() == 405) {
                    // The number cannot be used for registration, so the button is freed at once
                    // instead of waiting out the 60 seconds.
                    resetCountdown();
                    IosAlertDialog alertDialog = new IosAlertDialog(RegisterActivity.this);
                    alertDialog.setMessage("该手机已经注册");
                    alertDialog.setPositiveButton("去登陆", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, RegisterActivity.class);
                            Intent intent = LoginByPhoneActivity.createIntent(getContext2());
                            intent.putExtra("mobile", mobileInput.getText().toString());
                            startActivity(intent);
                            finish();
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    alertDialog.setNegativeButton("忘记密码", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MethodInfo.onClickEventEnter(view, RegisterActivity.class);
                            // Restarts this screen in mode 2 with the same number, then closes the
                            // current instance.
                            Intent intent = RegisterActivity.newIntent(RegisterActivity.this,
                                    2,
                                    mobileInput.getText().toString());
                            startActivity(intent);
                            finish();
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    // Not cancelable, so the user must pick one of the two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                } else if (entity.getStatusCode() == 701 || entity.getStatusCode() == 702
                        || entity.getStatusCode() == 703) {
                    // The captcha dialog gets the presenter and the server's captcha data. Its
                    // callback stores the entered captcha and repeats the same send, which carries
                    // the captcha through getVerifyParams. The countdown started by the original
                    // tap keeps running meanwhile.
                    CaptchaDialog2.show(RegisterActivity.this, (AccountCodePresenter) presenter, entity.getCaptchaResult()
                            , entity.getStatusCode(), new CaptchaDialog2.CaptchaDialogCallback() {
                                @Override
                                public String reloadCaptcha() {
                                    return "sys/captcha";
                                }

                                @Override
                                public boolean verifyCaptcha(EditText code, VerifyCodeEntity.CaptchaResult captchaResult) {
                                    // An empty captcha marks the field with an error and keeps the
                                    // dialog open.
                                    if (TextUtils.isEmpty(code.getText())) {
                                        code.setError("请输入图形验证码");
                                        code.findFocus();
                                        return false;
                                    }
                                    captchaId = captchaResult.getCaptchaId();
                                    captchaCode = code.getText().toString().trim();
                                    sendRegisterCode();
                                    CaptchaDialog2.dismiss();
                                    // The dialog has already been dismissed explicitly above and a
                                    // new request is under way, so false is returned here.
                                    return false;
                                }

                                @Override
                                public boolean canDismiss() {
                                    // Closing the captcha dialog through this path also closes the
                                    // whole screen after a 300 ms delay.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 300);
                                    return true;
                                }
                            });
                } else {
                    // Only these two codes free the code button early; other non-success codes
                    // leave the countdown running to its end.
                    if (entity.getStatusCode() == 700 || entity.getStatusCode() == 1000) {
                        resetCountdown();
                    }
                    Toast.makeText(RegisterActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(Error error) {
                dismissProgress();
                Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
                // A transport failure frees the code button so the user can retry at once.
                resetCountdown();
            }
        });
    }

    // 业务

    private void resetCountdown() {
        // Stops the countdown at once and restores the mode's label, the same way
        // updateCountdownText does when the countdown reaches zero. It dereferences
        // countdownTimer, so it expects to run after startCountdown, which every code-button path
        // here does first.
        countdownSeconds = 0;
        counting = false;
        countdownTimer.cancel();
        countdownTimer = null;
        if (type == 3) {
            getCodeButton.setText(getResources().getString(R.string.register_yanzhen));
        } else if (type == 1) {
            getCodeButton.setText(getResources().getString(R.string.register_defaultpasswrod));
        } else {
            getCodeButton.setText(getResources().getString(R.string.register_resetpasswrod));
        }
        getCodeButton.setEnabled(true);
    }

    /**
     * Step-2 submit for both types. On success it saves loginEntity, returns RESULT_OK and closes;
     * on failure it shows the server message or a generic error and stays on step 2.
     */
    private void submitResetPassword() {
        showProgress();
        presenter.updatePassword(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                handleError((Error) data);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                handleEntity((BaseEntity) data);
            }

            public void handleEntity(BaseEntity entity) {
                dismissProgress();
                if (entity.isSuccess()) {
                    saveLoginAndFinish();
                    Toast.makeText(RegisterActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, "" + entity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(Error error) {
                dismissProgress();
                Toast.makeText(RegisterActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reset-mode twin of sendRegisterCode. It uses the presenter's SMS method and has no 405
     * branch, so anything other than success, 701–703, 700 and 1000 just shows the message.
     */
    private void requestResetCode() {
        showProgress();
        presenter.sendSmsCode(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                handleError((Error) data);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                handleEntity((VerifyCodeEntity) data);
            }

            public void handleEntity(VerifyCodeEntity entity) {
                dismissProgress();
                if (entity.isSuccess()) {
                    Toast.makeText(RegisterActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else if (entity.getStatusCode() == 701 || entity.getStatusCode() == 702
                        || entity.getStatusCode() == 703) {
                    CaptchaDialog2.show(RegisterActivity.this, (AccountCodePresenter) presenter, entity.getCaptchaResult()
                            , entity.getStatusCode(), new CaptchaDialog2.CaptchaDialogCallback() {
                                @Override
                                public String reloadCaptcha() {
                                    return "sys/captcha";
                                }

                                @Override
                                public boolean verifyCaptcha(EditText code, VerifyCodeEntity.CaptchaResult captchaResult) {
                                    if (TextUtils.isEmpty(code.getText())) {
                                        code.setError("请输入图形验证码");
                                        code.findFocus();
                                        return false;
                                    }
                                    captchaId = captchaResult.getCaptchaId();
                                    captchaCode = code.getText().toString().trim();
                                    // The retry reads captchaId and captchaCode just stored above.
                                    requestResetCode();
                                    CaptchaDialog2.dismiss();
                                    return false;
                                }

                                @Override
                                public boolean canDismiss() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 300);
                                    return true;
                                }
                            });
                } else {
                    if (entity.getStatusCode() == 700 || entity.getStatusCode() == 1000) {
                        resetCountdown();
                    }
                    Toast.makeText(RegisterActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(Error error) {
                dismissProgress();
                // Unlike the registration path, the button is reset before the toast appears.
                resetCountdown();
                Toast.makeText(RegisterActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reset step 1: checks the mobile number and the SMS reset password. On success it starts a
     * background login to get loginEntity and then switches to the new-password step.
     */
    private void verifyResetCode() {
        showProgress();
        presenter.checkCodePassword(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                handleError((Error) data);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                handleEntity((CheckCodePassWordCEntity) data);
            }

            public void handleEntity(CheckCodePassWordCEntity entity) {
                dismissProgress();
                if (entity.isSuccess()) {
                    // The login runs asynchronously, so step 2 appears before it finishes and
                    // getBindParams may still see the older loginEntity.
                    fetchLoginInfo();
                    if (type == 2) {
                        showNewPasswordStep();
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, "" + entity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(Error error) {
                dismissProgress();
                Toast.makeText(RegisterActivity.this, "验证密码校验失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Logs in with the current fields. Only a successful reply replaces loginEntity and saves it
     * with RESULT_OK, without closing the screen; failures are ignored and leave loginEntity as it
     * was.
     */
    private void fetchLoginInfo() {
        presenter.login(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                Error error = (Error) data;
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                LoginEntity entity = (LoginEntity) data;
                if (entity.isSuccess()) {
                    loginEntity = entity;
                    saveLoginAndFinish();
                }
            }
        });
    }

    // 注册
    private void registerAccount() {
        // Registration step 1 through the presenter's code-login call. On success it keeps the
        // returned entity, refreshes it through fetchLoginInfo and moves to step 2 without waiting
        // for that refresh.
        presenter.loginByCode(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultFail(Object data) {
                handleError((Error) data);
            }

            @Override
            public void onRemoteResultSuccess(Object data) {
                handleEntity((LoginEntity) data);
            }

            public void handleEntity(LoginEntity entity) {
                dismissProgress();
                if (entity.isSuccess()) {
                    // Stored now so that "skip" or the step-2 submit have a session even if the
                    // follow-up login has not returned yet.
                    loginEntity = entity;
                    fetchLoginInfo();
                    showNewPasswordStep();
                } else {
                    Toast.makeText(RegisterActivity.this, "" + entity.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleError(Error error) {
                dismissProgress();
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Mobile and the code-field text, each trimmed; in types 1 and 2 the code field holds the
     * password received by SMS.
     */
    @Override
    public HashMap<String, Object> getLoginParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("password", codeInput.getText().toString().trim());
        return params;
    }

    @Override
    public HashMap<String, Object> getVerifyParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("captcha_id",captchaId);
        params.put("captcha",captchaCode);
        return params;
    }

    @Override
    public HashMap<String, Object> getSmsLoginParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("password", codeInput.getText().toString().trim());
        return params;
    }

    @Override
    public HashMap<String, Object> getUpdatePasswordParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("captcha_id",captchaId);
        params.put("captcha",captchaCode);
        return params;
    }

    @Override
    public HashMap<String, Object> getBindParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("password", codeInput.getText().toString().trim());
        params.put("new_password", newPwdInput.getText().toString().trim());
        if (loginEntity != null) {
            params.put("session_id", loginEntity.getSessionId());
            if(loginEntity.getUserInfo()!=null) {
                params.put("user_id", loginEntity.getUserInfo().getUserId());
            }
        }
        return params;
    }

    @Override
    public HashMap<String, Object> getRegisterParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobileInput.getText().toString().trim());
        params.put("password", codeInput.getText().toString().trim());
        return params;
    }

    /**
     * Cancelling the timer stops ticks from posting messages to the Handler once the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {

    }


    /**
     * Built on the thread that creates the activity, the main thread, so updateCountdownText can
     * touch views; what=1 is the only message CountdownTask sends.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateCountdownText();
                    break;
            }
        }
    };


}
