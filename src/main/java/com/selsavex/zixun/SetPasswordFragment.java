/*
 * Lets a user who has just registered or passed the forgot-password check choose a new password,
 * or skip straight to the user center. createArguments builds the bundle of user id, old password
 * and entry type that initViews reads back. The two callers in this document pass the SMS code as
 * the old password and "0" or "1" as the type. The new-password field enables the submit button
 * only for lengths 6 to 16. submitNewPassword sends id, old and new password once at a time under
 * the inherited running flag; on a 200 status it refreshes the session and opens the user center.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.activity.UserActivity;

import org.json.JSONObject;

public class SetPasswordFragment extends BaseSmsCodeFragment {

    private Button submitButton;
    private ImageView pwdToggleView;
    private EditText newPwdInput;
    private String userId;
    private String oldPwd;
    private String entryType;//0-前往注册 1-忘记密码

    /**
     * Bundle keys here must match the ones initViews reads: "userId", "oldPwd" and "type".
     */
    public static Bundle createArguments(String userId, String oldPwd, String type) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("oldPwd", oldPwd);
        args.putString("type", type);
        return args;
    }

    @Override
    protected void initViews(View rootView) {
        // Arguments must be present; a null bundle or a null "type" throws here, since a Java
        // switch on a null String throws NullPointerException.
        Bundle mBundle = getArguments();
        userId = mBundle.getString("userId");
        oldPwd = mBundle.getString("oldPwd");
        entryType = mBundle.getString("type");
        headerRightText.setOnClickListener(this);
        headerTitleText.setText("新密码");
        headerRightText.setText("跳过");

        // Only type "0" reveals the register-info area; "1" and any other value leave the layout
        // as it is.
        switch (entryType) {
            case "0":
                rootView.findViewById(R.id.layout_register_info).setVisibility(View.VISIBLE);//显示注册信息区域
                break;
            case "1":
                break;
            default:
                break;
        }
        submitButton = rootView.findViewById(R.id.submit_btn);
        submitButton.setText("完成");
        submitButton.setOnClickListener(this);

        rootView.findViewById(R.id.layout_new_pwd).setVisibility(View.VISIBLE);
        newPwdInput = rootView.findViewById(R.id.et_new_pwd);
        pwdToggleView = rootView.findViewById(R.id.iv_new_pwd_show_switch);
        //初始化点击事件
        pwdToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, SetPasswordFragment.class);
                // The visible-password type counts as the shown state, so a tap hides the password
                // and shows the hide icon. Any other type, including the starting one, shows it.
                if (newPwdInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {//显示密码
                    pwdToggleView.setImageResource(R.drawable.pwd_hide);
                    newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                } else { //隐藏密码
                    pwdToggleView.setImageResource(R.drawable.pwd_show);
                    newPwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                }
                // After a switch, focus returns to the field and the caret goes to the end of the
                // text.
                newPwdInput.requestFocus();
                newPwdInput.setSelection(newPwdInput.getText().toString().length());
                MethodInfo.onClickEventEnd();
            }
        });
        newPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int mPwdLength = newPwdInput.getText().toString().length();
                // Lengths 6 to 16 inclusive enable submit. For example, 5 characters disable it, 6
                // enable it, and 17 disable it and show the too-long toast again on every further
                // edit.
                if (mPwdLength < 6 || mPwdLength > 16) {
                    submitButton.setEnabled(false);
                    if (mPwdLength > 16) {
                        ToastUtils.show("密码超出长度");
                    }
                } else {
                    submitButton.setEnabled(true);
                }
                newPwdInput.requestFocus();
                newPwdInput.setSelection(mPwdLength);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A failure while hiding the keyboard is printed and ignored so the click still goes
        // through.
        try {
            //关闭键盘
            SoftInputUtils.hideSoftInput(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (view.getId()) {
            case R.id.heade_right_text:
                // The header's right text is the skip action, which leaves without changing the
                // password.
                goToUserCenter();
                break;

            case R.id.submit_btn:
                submitNewPassword();
                break;

            default:
                break;
        }
    }

    private void submitNewPassword() {
        // A submit already in flight makes further taps do nothing until the callback clears the
        // flag.
        if (running) {
            return;
        }
        running = true;
        String mNewPwd = newPwdInput.getText().toString();
        ApiClient2.UserApi.resetPassword(userId, oldPwd, mNewPwd, new ResponseCallback<JSONObject>() {
            @Override
            public void onResponse(ApiResponse<JSONObject> response) {
                // Cleared first so every outcome, including a thrown exception, allows another
                // attempt.
                running = false;
                try {
                    if (response.isSuccess()) {
                        JSONObject responseMsg = response.json.getJSONObject("msg_encrypted");
                        // The status is read as a String from the nested "msg_encrypted" object,
                        // so the case labels compare text, not numbers.
                        String statusCode = responseMsg.getString("statusCode");
                        switch (statusCode) {
                            case "200": {
                                // The session id is replaced only when the reply carries a
                                // non-empty one; otherwise the stored session stays.
                                if (response.session != null && !TextUtils.isEmpty(response.session.id)) {
                                    AppPrefs.setSessionId(response.session.id);//更新 session
                                }
                                ToastUtils.show("密码设置成功");
                                goToUserCenter();
                                break;
                            }

                            default:
                                // Any non-200 status shows the server's "msg" and stays on this
                                // page.
                                ToastUtils.show(responseMsg.getString("msg"));
                                break;
                        }
                    } else {
                        // An unsuccessful response shows the server message, or the error field
                        // when that message is empty.
                        if (!TextUtils.isEmpty(response.status.message)) {
                            ToastUtils.show("密码设置失败" + response.status.message);
                        } else {
                            ToastUtils.show("密码设置失败" + response.error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("密码设置失败");
                }
            }
        });
    }

    @Override
    public void onGoBack() {

    }

    /**
     * Shared by the skip action and a successful submit; it opens the user-center page with no
     * arguments.
     */
    private void goToUserCenter() {
        ((UserActivity) getActivity()).showPage(UserActivity.SingType.USER_CENTER, null);
    }
}
