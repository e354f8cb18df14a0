/*
 * Runs the registration step: the user enters a mobile number, asks for an initial password by
 * SMS, accepts the agreement, then registers with number and code and moves on to setting a new
 * password. initViews wires the fields, checkbox and protocol link. updateNextButtonState enables
 * next only when all three inputs are valid. requestSmsCode and register share the inherited
 * running flag, so one request runs at a time, and each callback clears it. A 405 reply to the
 * code request opens a dialog that sends the number on to the login or password-reset page. The
 * get-code countdown uses the inherited handler and is cancelled when the view is destroyed.
 */
package com.selsavex.zixun;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.blossom.ios_dialog.IosAlertDialog;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.activity.other.MyWebActivity;
import com.selsavex.zixun.model.user.UserEntity;
import com.quavavo.o2o.widget.ClearEditText;

import org.json.JSONObject;

/***
 * 注册RegisterFragment
 */
public class RegisterFragment extends BaseSmsCodeFragment {

    private ClearEditText mobileInput;
    private ClearEditText codeInput;
    private Button nextButton;
    private CheckBox agreementCheck;
    private TextView getCodeButton;
    /**
     * Each run lowers countdownSeconds, shows it and reposts itself one second later. From 60 the
     * button shows 59 down to 1; the run after 1 restores the default label, sets the count back
     * to 60 and stops reposting. Removing callbacks before each post keeps one tick queued.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 1) {
                getCodeButton.setText(R.string.register_defaultpasswrod);
                countdownSeconds = 60;
            } else {
                getCodeButton.setText(String.format("%d", --countdownSeconds));
                handler.removeCallbacks(countdownRunnable);
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };
    /**
     * Initial and reset value of the countdown. It is restored when the countdown ends and when
     * the number field is cleared.
     */
    private int countdownSeconds = 60;

    @Override
    public void initHeaderViews(View mRootView) {
        // The base header is set up first so headerTitleText and headerLeftImage are ready; the
        // left image then routes through onClick to go back.
        super.initHeaderViews(mRootView);
        headerTitleText.setText(R.string.login_register);
        headerLeftImage.setVisibility(View.VISIBLE);
        headerLeftImage.setOnClickListener(this);
    }

    @Override
    protected void initViews(View rootView) {
        nextButton = rootView.findViewById(R.id.submit_btn);
        nextButton.setText(R.string.login_next);
        nextButton.setOnClickListener(this);
        rootView.findViewById(R.id.layout_get_msg_num).setVisibility(View.VISIBLE);
        mobileInput = rootView.findViewById(R.id.register_mobile);
        codeInput = rootView.findViewById(R.id.register_text);
        getCodeButton = rootView.findViewById(R.id.register_getpwbtn);
        getCodeButton.setOnClickListener(this);
        rootView.findViewById(R.id.layout_user_protocol).setVisibility(View.VISIBLE);
        View protocolsLinear = rootView.findViewById(R.id.user_protocols);//用户协议
        protocolsLinear.setOnClickListener(this);
        agreementCheck = rootView.findViewById(R.id.user_check);
        // Ticking or unticking the agreement re-checks the next button, because agreement is one
        // of its conditions.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateNextButtonState();
            }
        });
        //填充传入的手机号码
        if (getArguments() != null) {
            // Prefills the number under the "mobile" key, the same key the already-registered
            // dialog below puts in its bundles. The caret is placed after it.
            String mobile = getArguments().getString("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                mobileInput.setText(mobile);
                mobileInput.setSelection(mobile.length());
            }
        }
        // Clearing the number stops the countdown and restores the get-code label.
        mobileInput.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear(String text) {
                resetCountdown();
            }
        });
        // One watcher is shared by both fields, so editing either one re-evaluates the next
        // button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        };
        mobileInput.addTextChangedListener(textWatcher);
        codeInput.addTextChangedListener(textWatcher);
    }

    public void updateNextButtonState() {
        String number = mobileInput.getText().toString();
        String code = codeInput.getText().toString();
        // All four checks must hold. For example, a valid number with code "12345" still leaves
        // the button disabled until the agreement box is ticked, and a three-character code keeps
        // it disabled either way.
        if (isPhoneNumber(number) && !TextUtils.isEmpty(code) && code.length() > 3 && agreementCheck.isChecked()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /*注册*/
    @Override
    public void onClick(View v) {
        // Unlike the other two fragments in this document, this handler does not hide the soft
        // keyboard first.
        switch (v.getId()) {
            case R.id.heade_left_img:
                getActivity().onBackPressed();
                break;
            case R.id.register_getpwbtn: {
                //初始密码
                String mobile = mobileInput.getText().toString();
                // Only a number that passes isPhoneNumber triggers a request; otherwise a toast
                // asks for a correct one.
                if (isPhoneNumber(mobile)) {
                    requestSmsCode(mobile);
                } else {
                    ToastUtils.show("请输入正确的手机号码");
                }
                break;
            }
            case R.id.submit_btn:
                // An empty code stops here with a toast; the number and code are read from the
                // fields at tap time.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                String mMobile = mobileInput.getText().toString();
                String mCode = codeInput.getText().toString();
                register(mMobile, mCode);
                break;
            case R.id.user_protocols:
                // Opens the bundled user-protocol page from app assets in MyWebActivity, passing
                // title, url and text colour as extras.
                Intent intent = new Intent(activity, MyWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url","file:///android_asset/user_protocol.html");
                intent.putExtra("textColor","black");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the running flag here; requestInitialPassword's callback is the only place that clears
     * it on this path.
     */
    private void requestSmsCode(final String mobile) {
        if (running) {
            return;
        }
        running = true;
        requestInitialPassword(mobile);
    }

    /**
     * Cancels the queued tick, puts the default label back and sets the count to 60, so a new
     * number starts a full countdown.
     */
    private void resetCountdown() {
        handler.removeCallbacks(countdownRunnable);
        getCodeButton.setText(R.string.register_defaultpasswrod);
        countdownSeconds = 60;
    }

    /*注册操作*/
    private void register(final String mMobile, final String mCode) {
        // Shares the running flag with requestSmsCode, so a register tap while a code request is
        // pending is ignored, and the other way round.
        if (running) {
            return;
        }
        running = true;
        ApiClient2.UserApi.register(mMobile, mCode, new ResponseCallback<String>() {
            @Override
            public void onResponse(ApiResponse<String> response) {
                // Cleared first so every branch below, including the catch, leaves the fragment
                // able to retry.
                running = false;
                if (response.isSuccess()) {
                    try {
                        // Parses the data into a UserEntity and saves it with the session id. It
                        // broadcasts the login with exit false and opens the new-password page.
                        // Any exception on the way, for example a null session, shows the status
                        // code instead.
                        UserEntity user = JSON.parseObject(response.data, UserEntity.class);
                        AppPrefs.saveUser(user);
                        AppPrefs.setSessionId(response.session.id);
                        Intent intent = new Intent("com.selsavex.zixiu.user_login");
                        intent.putExtra("exit", false);
                        LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);

                        // Type "0" marks the registration entry, which makes SetPasswordFragment
                        // show its register-info area. The SMS code becomes the old password.
                        Bundle bundle = SetPasswordFragment.createArguments(user.getId(), mCode, "0");

                        ((UserActivity) getActivity()).showPage(UserActivity.SingType.NEW_PWD, bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("注册失败 (" + response.status.code + ")");
                    }
                } else {
                    // A failed response shows the server message, or the fixed code -100 when that
                    // message is empty.
                    if (TextUtils.isEmpty(response.status.message)) {
                        ToastUtils.show("注册失败 (-100)");
                    } else {
                        ToastUtils.show(response.status.message);
                    }
                }
            }
        });
    }


    private void requestInitialPassword(final String mobile) {
        // Passes 1 as the second argument, where ForgotPasswordFragment passes 2 to the same call.
        ApiClient2.UserApi.getPwdByMobile(mobile, 1, new ApiClient2.Callback2<String>() {
            @Override
            public void onResponse(final ApiResponse response) {
                // Cleared before parsing so a bad response doesn't block later taps.
                running = false;
                try {
                    // The reply status is nested under "msg_encrypted". Missing keys or a null
                    // json throw and fall to the catch, which shows code -100.
                    JSONObject jo = response.json.getJSONObject("msg_encrypted");
                    int statusCode = jo.getInt("statusCode");
                    if (200 == statusCode) {
                        ToastUtils.showToast(R.string.register_dialog_message);
                        //开始倒计时
                        handler.removeCallbacks(countdownRunnable);
                        // Removing the callback first means a second success mid-countdown keeps a
                        // single tick, and the count continues from its current value.
                        handler.postDelayed(countdownRunnable, 1000);
                    } else if (405 == statusCode) {
                        ToastUtils.show("手机号码已注册");
                        //弹框提示用户已注册
                        IosAlertDialog dialogBuilder = new IosAlertDialog(getActivity());
                        dialogBuilder.setMessage("该手机已经注册");
                        dialogBuilder.setPositiveButton("去登陆", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, RegisterFragment.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", mobile);
                                // The number goes along under "mobile" so the next page can
                                // prefill it.
                                activity.showPage(UserActivity.SingType.LOGIN, bundle);
                                MethodInfo.onClickEventEnd();
                            }
                        });
                        dialogBuilder.setNegativeButton("忘记密码", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, RegisterFragment.class);
                                //重置密码
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", mobile);
                                activity.showPage(UserActivity.SingType.RESET_PWD, bundle);
                                MethodInfo.onClickEventEnd();
                            }
                        });
                        dialogBuilder.show();

                    } else {
                        // Any other status shows the server's "msg", falling back to the numeric
                        // status in brackets when it is empty.
                        String errorText = jo.getString("msg");
                        if (TextUtils.isEmpty(errorText)) {
                            ToastUtils.show("获取初始密码失败 (" + statusCode + ")");
                        } else {
                            ToastUtils.show(errorText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("获取初始密码失败 (-100)");
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending tick so the runnable doesn't keep reposting or setting text on the
        // destroyed view's button.
        handler.removeCallbacks(countdownRunnable);
    }

}
