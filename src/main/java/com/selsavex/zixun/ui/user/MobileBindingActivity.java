/*
 * Binds a mobile number to the current account using an SMS code. Two validators watch the phone
 * and code fields, and one shared observer enables the bind button only while both pass. Sending a
 * code disables the send button and calls the presenter, which builds its requests from
 * getVerifyCodeParams and getMergeParams. A 700–703 reply that carries a captcha opens a captcha
 * dialog, and submitting that dialog stores the answer and sends the request again. A successful
 * send starts a 60-second countdown. The bind result either finishes the screen, offers to pick
 * another account, or re-enables the button.
 */
package com.selsavex.zixun.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.InputValidator;
import com.selsavex.zixun.Placeholder;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.ValidationRule;
import com.selsavex.zixun.VerifyCodeContract;
import com.selsavex.zixun.VerifyCodePresenter;
import com.selsavex.zixun.model.account.MergeAccountEntity;
import com.selsavex.zixun.model.account.VerifyCodeEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.dialog.login.CaptchaDialog;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MobileBindingActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeContract.VerifyCodeView2 {

    /**
     * 手机号
     */
    @BindView(R.id.edit_text1)
    EditText mPhoneEt;
    /**
     * 验证码
     */
    @BindView(R.id.edit_text2)
    EditText mCaptchaEt;
    /**
     * 发送验证码
     */
    @BindView(R.id.text_view)
    TextView mSendBtn;
    /**
     * 绑定
     */
    @BindView(R.id.bottom_btn)
    TextView mBindBtn;

    /**
     * Created in initGestureDetector, after view binding, because each validator wraps a bound
     * EditText. Both share validationObserver.
     */
    private InputValidator phoneValidator;
    private InputValidator captchaValidator;

    private CountDownTimer countDownTimer;

    public static Intent createIntent(Context context) {
        return new Intent(context, MobileBindingActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mobile_binding;
    }

    @Override
    public void initGestureDetector() {
        setTitleText(getString(R.string.mobile_verification));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MobileBindingActivity.class);
                SoftInputUtils.hideSoftInput(MobileBindingActivity.this);
                MobileBindingActivity.this.finish();
                MethodInfo.onClickEventEnd();
            }
        });
        phoneValidator = new InputValidator(mPhoneEt);
        phoneValidator.addRule(new ValidationRule(R.string.mobile_incorrect_prompt) {
            @Override
            public boolean check(CharSequence text) {
                // Accepts exactly 11 digits starting with 1 followed by one of 3, 7, 5, 8 or 4.
                // For example, 13912345678 passes, while 12912345678 and any 10-digit input fail.
                return text != null && text.toString().matches("^1([37584])\\d{9}$");
            }
        });
        phoneValidator.addObserver(validationObserver);

        captchaValidator = new InputValidator(mCaptchaEt);
        // The code rule reuses the mobile prompt string. It accepts 4 to 6 digits, so "1234"
        // passes and "123" or "12a4" fail.
        captchaValidator.addRule(new ValidationRule(R.string.mobile_incorrect_prompt) {
            @Override
            public boolean check(CharSequence text) {
                return text != null && text.toString().matches("^[0-9]{4,6}$");
            }
        });
        captchaValidator.addObserver(validationObserver);
    }

    /**
     * Assigned when the object is constructed, before initGestureDetector runs, so it is non-null
     * when it is registered with the validators.
     */
    private final Observer validationObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Runs whenever either validator reports a change, and both fields must be valid at
            // once for the button to be enabled.
            mBindBtn.setEnabled(phoneValidator.isValid() && captchaValidator.isValid());
        }
    };

    @Override
    public void initData() {
        presenter = new VerifyCodePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its tick and finish callbacks no longer touch the views after the
        // screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    @OnClick(R.id.text_view)
    void sendCaptcha() {
        // The button is disabled at once to block repeated taps. Error paths in sendVerifyCode, or
        // the end of the countdown, enable it again.
        if (phoneValidator.isValid()) {
            mSendBtn.setEnabled(false);
            sendVerifyCode();
        } else {
            showToast("请填写正确手机号");
        }
    }

    private void showToast(String message) {
        // Shows the toast at the top of the screen, offset downward by 44 dp plus 49 dp.
        ToastUtils.showToastAt(message, Gravity.TOP, 0, DensityUtils.dp2px(44.0F) + DensityUtils.dp2px(49.0F));
    }

    @OnClick(R.id.bottom_btn)
    void bind() {
        // The button stays unclickable until a result arrives. Every path restores it except
        // mergeStatus 1 and confirming the status-3 dialog, because both of those finish the
        // screen.
        showProgress();
        mBindBtn.setClickable(false);
        SoftInputUtils.hideSoftInput(this);
        presenter.requestMergeAccount(new RemoteCallbacks.RemoteResultListener<MergeAccountEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(MergeAccountEntity model) {
                if(countDownTimer!=null) {
                    // Calling onFinish directly cancels the countdown and resets the send button
                    // to its "send again" state. The timer field itself is left set.
                    countDownTimer.onFinish();
                }
                if (model.isSuccess()) {
                    // mergeStatus 1 means the bind succeeded: a Placeholder event is posted on the
                    // app bus before the screen closes.
                    if (model.getMergeStatus() == 1) {
                        ToastUtils.showToast("绑定成功，前往领取齐家币");
                        AppEventBus.getInstance().post(new Placeholder());
                        finish();

                    } else if (model.getMergeStatus() == 3) {
                        // mergeStatus 3 asks whether to pick an account again. Confirming opens
                        // AccountSelectionActivity with the result model and the entered number;
                        // cancelling makes the bind button clickable again.
                        DialogManager.showDialog(getContext2(), "温馨提示", "检测到您的手机号已绑定其他账户，确认要重新选择账号进行绑定？", "立即前往", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, MobileBindingActivity.class);
                                DialogManager.getDialog().dismiss();
                                startActivity(AccountSelectionActivity.createIntent(getContext2(), model, phoneValidator.getText().toString()));
                                finish();
                                MethodInfo.onClickEventEnd();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, MobileBindingActivity.class);
                                DialogManager.getDialog().dismiss();
                                if (mBindBtn != null)
                                    mBindBtn.setClickable(true);
                                MethodInfo.onClickEventEnd();
                            }
                        },false);
                        DialogManager.getDialog().getConfirmButton()
                                .setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_fe2b2b));
                    } else if (mBindBtn != null) {
                        mBindBtn.setClickable(true);
                    }
                } else {
                    if(mBindBtn!=null)
                        mBindBtn.setClickable(true);
                    if (!TextUtils.isEmpty(model.getMessage())) {
                        showToast(model.getMessage());
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                if(mBindBtn!=null)
                    mBindBtn.setClickable(true);
                if (!TextUtils.isEmpty(error.getMessage())) {
                    showToast(error.getMessage());
                }
            }
        });
    }

    private void sendVerifyCode() {
        // Shows the loading dialog, then requests a code using the params from
        // getVerifyCodeParams.
        showProgress();
        presenter.requestVerifyCode(new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {
            @Override
            public void onRemoteResultSuccess(VerifyCodeEntity model) {
                if (model.isSuccess()) {
                    // Clears both captcha values after a successful send, so the next request does
                    // not resend an answer that has already been used.
                    captchaId = "";
                    captcha = "";
                    startCountDown();
                } else if (model.getStatusCode() == 700 || model.getStatusCode() == 701 || model.getStatusCode() == 702 || model.getStatusCode() == 703) {
                    if (model.getCaptchaResult() != null && !TextUtils.isEmpty(model.getCaptchaResult().getCaptcha()) && !TextUtils.isEmpty(model.getCaptchaResult().getCaptchaId())) {
                        captchaId = model.getCaptchaResult().getCaptchaId();
                        showCaptchaDialog(model.getCaptchaResult().getCaptcha(), model.getMessage());
                    } else {
                        if(mSendBtn!=null)
                            mSendBtn.setEnabled(true);
                        showToast(model.getMessage());
                    }
                } else {
                    if(mSendBtn!=null)
                        mSendBtn.setEnabled(true);
                    if (!TextUtils.isEmpty(model.getMessage())) {
                        showToast(model.getMessage());
                    }
                }
            }


            @Override
            public void onRemoteResultFail(Error error) {
                // A transport failure re-enables the send button without any message.
                if(mSendBtn!=null)
                    mSendBtn.setEnabled(true);
            }
        });
    }

    @Override
    public HashMap getVerifyCodeParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneValidator.getText().toString());
        if (!TextUtils.isEmpty(captchaId)) {
            params.put("captcha_id", captchaId);
        }
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }

        return params;
    }

    @Override
    public HashMap getMergeParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", phoneValidator.getText().toString());
        // code is the SMS code typed into the second field.
        params.put("code", captchaValidator.getText().toString());
        return params;
    }

    private void startCountDown() {
        mSendBtn.setEnabled(false);
        // Counts down 60 s in 1 s ticks, and the label shows whole seconds left; for example,
        // 45000 ms left shows 45.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendBtn.setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_999999));
                mSendBtn.setText(String.format("%1$ss后重新获取", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // cancel() stops the timer, which matters when bind calls onFinish directly while
                // ticks are still pending.
                cancel();
                mSendBtn.setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_2676cf));
                mSendBtn.setText(getString(R.string.send_again));
                mSendBtn.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }


    private CaptchaDialog captchaDialog;
    /**
     * Counts every fetchCaptchaAgain call, whether it comes from a refresh tap or an automatic
     * retry.
     */
    private int captchaRetryCount = 0;
    private String captchaId, captcha;

    /**
     * Asks for a fresh captcha. A success without a captcha id is ignored and leaves the dialog as
     * it is.
     */
    private void fetchCaptchaAgain() {
        captchaRetryCount++;
        presenter.requestSmsCode(new RemoteCallbacks.RemoteResultListener<VerifyCodeEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(VerifyCodeEntity model) {
                if (model.getCaptchaResult() != null && !TextUtils.isEmpty(model.getCaptchaResult().getCaptchaId())) {
                    captchaId = model.getCaptchaResult().getCaptchaId();
                    showCaptchaDialog(model.getCaptchaResult().getCaptcha(), model.getMessage());
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
                // Automatic retries stop once the count reaches 3. For example, a refresh (count
                // 1) fails, the retry (2) fails, the retry (3) fails, and no further request is
                // sent.
                if (captchaRetryCount >= 3){
                    return;
                }
                fetchCaptchaAgain();
            }
        });
    }

    public void showCaptchaDialog(String captchaBitmap, String errorMessage) {
        // The dialog is created on first use and reused while it exists. onSubmit clears it, so
        // the next captcha builds a new one.
        if (captchaDialog == null) {
            captchaDialog = CaptchaDialog.newInstance(captchaBitmap, errorMessage);
            captchaDialog.setListener(new CaptchaDialog.OnCaptchaListener() {

                @Override
                public void onSubmit(String value) {
                    // The answer is stored before sendVerifyCode so that getVerifyCodeParams
                    // includes it together with the saved captchaId.
                    captcha = value;
                    captchaDialog.dismissSafely();
                    captchaDialog = null;
                    sendVerifyCode();
                }

                @Override
                public void onRefresh() {
                    fetchCaptchaAgain();
                }
            });
        }
        // If the dialog is already visible, the image and message are updated in place; otherwise
        // it is shown.
        if (captchaDialog.isShowing2()) {
            captchaDialog.setCaptchaBitmap(captchaBitmap);
            captchaDialog.setErrorMessage(errorMessage);
        } else {
            showPage(captchaDialog);
        }
    }
}
