/*
 * Runs the forgot-password step: the user enters a mobile number, asks for a reset code by SMS,
 * then sends number and code to get back a user and session before moving on to the new-password
 * page. initViews wires the inputs, prefills a passed-in mobile and hooks both fields to
 * updateNextButtonState. onClick routes the get-code and next taps. requestResetSms uses the
 * inherited running flag to allow one code request at a time, and on a 200 status starts a
 * one-second countdown on the get-code button through the inherited handler. verifyCodeAndContinue
 * stores the returned user and session, broadcasts a login, and hands the code on as the old
 * password.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsavex.zixun.activity.UserActivity;
import com.selsavex.zixun.model.user.UserEntity;
import com.quavavo.o2o.widget.ClearEditText;

import org.json.JSONObject;

public class ForgotPasswordFragment extends BaseSmsCodeFragment {

    private Button resetNextButton;
    private TextView resetGetCodeButton;
    private ClearEditText resetCodeInput;
    private ClearEditText resetMobileInput;
    /**
     * Each run lowers resetCountdownSeconds, shows it and reposts itself one second later.
     * Starting from 60, the button reads 59, 58 … 1, and the run after 1 restores the default
     * label, sets the count back to 60 and does not repost. Removing pending callbacks before each
     * post keeps a single tick queued for this runnable.
     */
    private Runnable resetCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (resetCountdownSeconds == 1) {
                resetGetCodeButton.setText(R.string.register_defaultpasswrod);
                resetCountdownSeconds = 60;
            } else {
                resetGetCodeButton.setText(String.format("%d", --resetCountdownSeconds));
                handler.removeCallbacks(resetCountdownRunnable);
                handler.postDelayed(resetCountdownRunnable, 1000);
            }
        }
    };
    /**
     * Starts at 60 and is set back to 60 both when the countdown ends and when resetCountdown
     * runs, so each new countdown begins from the full value.
     */
    private int resetCountdownSeconds = 60;

    @Override
    protected void initViews(View rootView) {
        headerTitleText.setText("忘记密码");
        resetNextButton = rootView.findViewById(R.id.submit_btn);
        resetNextButton.setText(R.string.login_next);
        resetNextButton.setOnClickListener(this);
        rootView.findViewById(R.id.layout_get_msg_num).setVisibility(View.VISIBLE);
        resetMobileInput = rootView.findViewById(R.id.register_mobile);
        resetCodeInput = rootView.findViewById(R.id.register_text);
        resetCodeInput.setHint("请输入重置密码");
        resetGetCodeButton = rootView.findViewById(R.id.register_getpwbtn);
        resetGetCodeButton.setText("获得重置密码");
        resetGetCodeButton.setOnClickListener(this);
        //填充传入的手机号码
        if (getArguments() != null) {
            // Reads the "mobile" argument, the same key RegisterFragment puts in its bundle.
            // setSelection then puts the caret after the prefilled digits.
            String mobile = getArguments().getString("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                resetMobileInput.setText(mobile);
                resetMobileInput.setSelection(mobile.length());
            }
        }
        // Clearing the number cancels any running countdown, so the button label is back to its
        // default for the next number.
        resetMobileInput.setOnClearListener(new ClearEditText.OnClearListener() {
            @Override
            public void onClear(String text) {
                resetCountdown();
            }
        });
        // One watcher serves both fields, so an edit to either the number or the code re-runs
        // updateNextButtonState.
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
        resetMobileInput.addTextChangedListener(textWatcher);
        resetCodeInput.addTextChangedListener(textWatcher);
    }

    @Override
    public void onGoBack() {

    }

    @Override
    public void onClick(View view) {
        // A failure while hiding the keyboard is printed and ignored so it can't stop the click
        // from being handled.
        try {
            //关闭键盘
            SoftInputUtils.hideSoftInput(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.register_getpwbtn:
                String mobile = resetMobileInput.getText().toString();
                // An invalid number only shows a toast; no request is sent.
                if (!isPhoneNumber(mobile)) {
                    ToastUtils.show("请输入正确的手机号码");
                } else {
                    requestResetSms(mobile);
                }
                break;

            case R.id.submit_btn:
                // An empty code stops here with a toast. Otherwise the current number and code are
                // read fresh from the fields and passed on.
                if (TextUtils.isEmpty(resetCodeInput.getText().toString())) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                String mMobile = resetMobileInput.getText().toString();
                String mCode = resetCodeInput.getText().toString();
                verifyCodeAndContinue(mMobile, mCode);
                break;
            default:
                break;
        }
    }

    /**
     * Sends number and code to initPassword. It only acts when the response reports success and
     * carries non-empty data; any other outcome shows nothing. Unlike requestResetSms, it does not
     * check or set the running flag.
     */
    private void verifyCodeAndContinue(final String mMobile, final String mCode) {
        ApiClient2.UserApi.initPassword(mMobile, mCode, new ApiClient2.Callback2<String>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccess()) {
                    String responseStr = String.valueOf(response.data);
                    if (!TextUtils.isEmpty(responseStr)) {
                        // A successful response can still carry a non-200 status code, which is
                        // shown to the user in brackets instead of moving on.
                        if (response.status.code != 200) {
                            ToastUtils.show("初始密码输入错误 (" + response.status.code + ")");
                        } else {
                            UserEntity user = JSON.parseObject(responseStr, UserEntity.class);
                            AppPrefs.saveUser(user);
                            AppPrefs.setSessionId(response.session.id);
                            // Announces the new login through the app-local broadcast manager; the
                            // "exit" extra is false for this login.
                            Intent intent = new Intent("com.selsavex.zixiu.user_login");
                            intent.putExtra("exit", false);
                            LocalBroadcastManager.getInstance(MyApp.getAppContext()).sendBroadcast(intent);

                            // Type "1" tells SetPasswordFragment it was reached from this flow,
                            // and the SMS code travels as its old password.
                            Bundle bundle = SetPasswordFragment.createArguments(user.getId(), mCode, "1");

                            ((UserActivity) getActivity()).showPage(UserActivity.SingType.NEW_PWD, bundle);
                        }
                    }
                }
            }
        });
    }

    /*重置密码 短信验证码*/
    private void requestResetSms(final String mobile) {
        // A request already in flight makes further taps do nothing until its callback clears the
        // flag.
        if (running) {
            return;
        }
        running = true;
        // Passes 2 as the second argument where RegisterFragment passes 1 for the same call.
        ApiClient2.UserApi.getPwdByMobile(mobile, 2, new ApiClient2.Callback2<String>() {
            @Override
            public void onResponse(final ApiResponse response) {
                // The flag is cleared before parsing, so even a failed parse lets the user ask
                // again.
                running = false;
                try {
                    // The status lives inside the nested "msg_encrypted" object. A missing key or
                    // a null json throws and lands in the catch below.
                    JSONObject mJsonObject = response.json.getJSONObject("msg_encrypted");
                    int statusCode = mJsonObject.getInt("statusCode");
                    if (200 == statusCode) {
                        ToastUtils.showToast(R.string.register_dialog_message);
                        //开始倒计时
                        handler.removeCallbacks(resetCountdownRunnable);
                        // If a countdown is already running, the earlier removeCallbacks keeps
                        // only this new tick, and the count carries on from its current value
                        // instead of restarting.
                        handler.postDelayed(resetCountdownRunnable, 1000);
                    } else {
                        // A non-200 status shows the server's "msg", or the status code in
                        // brackets when that text is empty.
                        String errorText = mJsonObject.getString("msg");
                        if (TextUtils.isEmpty(errorText)) {
                            ToastUtils.show("获取短信验证码失败 (" + statusCode + ")");
                        } else {
                            ToastUtils.show(errorText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure is reported with the fixed code -100.
                    ToastUtils.show("获取初始密码失败 (-100)");
                }
            }
        });
    }

    /**
     * Cancels the pending tick, restores the default label and resets the count, so the next
     * successful request counts down from 60 again.
     */
    private void resetCountdown() {
        handler.removeCallbacks(resetCountdownRunnable);
        resetGetCodeButton.setText(R.string.register_defaultpasswrod);
        resetCountdownSeconds = 60;
    }

    public void updateNextButtonState() {
        String number = resetMobileInput.getText().toString();
        String code = resetCodeInput.getText().toString();
        // The number must pass isPhoneNumber and the code must have at least four characters. For
        // example, "1234" enables the button and "123" disables it.
        if (isPhoneNumber(number) && !TextUtils.isEmpty(code) && code.length() > 3) {
            resetNextButton.setEnabled(true);
        } else {
            resetNextButton.setEnabled(false);
        }
    }

}
