/*
 * Runs the phone-number SMS login screen, passing each user action to SmsLoginPresenter and
 * implementing the view callbacks through which the presenter updates the screen. Text watchers
 * forward every change of the phone and code fields to the presenter, which answers through
 * setLoginEnabled, setSendCodeEnabled and setSendCodeText. Requesting a code may open a captcha
 * dialog whose submit and refresh actions call back into the presenter, and clearCaptcha starts a
 * 60-second countdown on the send-code label. Login, QQ and WeChat actions go ahead only while the
 * agreement checkbox is ticked. The launch flag carried in the intent picks the toolbar label and
 * is handed to the presenter in initData.
 */
package com.selsavex.zixun.ui.login.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.LoginEvent;
import com.selsavex.zixun.LoginPageClosedEvent;
import com.selsavex.zixun.RepositoryProvider;
import com.selsavex.zixun.SmsLoginContract;
import com.selsavex.zixun.SmsLoginPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.SpannableTextHelper;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.dialog.login.CaptchaDialog;

public class LoginByPhoneActivity extends BaseActivity<SmsLoginPresenter> implements SmsLoginContract.SmsLoginView {
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;

    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;

    @BindView(R.id.tv_get_verification_code)
    TextView mTvGetVerificationCode;

    @BindView(R.id.btn_login)
    Button mBtnLogin;

    @BindView(R.id.iv_clear_phone_number)
    ImageView mIvClearPhoneNumber;

    @BindView(R.id.tv_toolbar_skip)
    TextView mTvToolbarSkip;

    @BindView(R.id.cb_check)
    CheckBox mCbCheck;

    @BindView(R.id.tv_policy)
    TextView tvPolicy;

    private CaptchaDialog captchaDialog;

    /**
     * Counts down 60 seconds in one-second ticks, and each tick writes the whole seconds left into
     * the send-code label, e.g. 59400 ms left shows 59. When the count ends the presenter resets
     * the send-code state. The null check skips the label update once unbind has cleared the
     * field.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String time = getResources().getString(R.string.login_captcha_counting,
                    (int) (millisUntilFinished / 1000));
            if (mTvGetVerificationCode != null) {
                mTvGetVerificationCode.setText(time);
            }
        }

        @Override
        public void onFinish() {
            presenter.resetSendCodeState();
        }
    };

    public static Intent createIntent(Context context) {
        return createIntentFromLaunch(context, false);
    }

    /**
     * Stores the launch flag under the extra key that initData reads back. When the caller is an
     * Activity, its pending transition is also overridden with the popup animations.
     */
    public static Intent createIntentFromLaunch(Context context, boolean isFromLaunch) {
        Intent intent = new Intent(context, LoginByPhoneActivity.class);
        intent.putExtra("intent.extra.IS_FROM_LAUNCH", isFromLaunch);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.popup_enter, R.anim.popup_out);
        }
        return intent;
    }

    @OnClick(R.id.tv_get_verification_code)
    public void clickGetVerificationCode() {
        presenter.requestVerifyCode();
    }

    @OnClick(R.id.iv_clear_phone_number)
    public void clickClearPhoneNumber() {
        mEtPhoneNumber.setText("");
    }

    @OnClick(R.id.btn_login)
    public void clickLogin() {
        // 快速登录 登录
        tracker.trackEvent("login_login");
        // Calls presenter.onRememberChanged(true) only when the agreement checkbox is ticked.
        // Otherwise a toast shows the unchecked hint and the presenter is not called.
        if (mCbCheck.isChecked()) {
            presenter.onRememberChanged(true);
        } else {
            ToastUtils.showShort(getContext2().getString(R.string.txt_ct_login_uncheck_hint));
        }
    }

    @OnClick(R.id.tv_login_by_account)
    public void clickLoginByAccount() {
        tracker.trackEvent("login_qeeka");
        presenter.startPasswordLogin();
    }

    @OnClick(R.id.tv_toolbar_skip)
    public void clickSkip() {
        presenter.startRegister();
    }

    @OnClick(R.id.iv_login_by_qq)
    public void clickLoginByQQ() {
        // 快速登录 QQ登录
        tracker.trackEvent("login_qq");
        // The same checkbox gate as the login button, so QQ login starts only after the agreement
        // is accepted.
        if (mCbCheck.isChecked()) {
            presenter.loginWithThirdPartyAuth();
        } else {
            ToastUtils.showShort(getContext2().getString(R.string.txt_ct_login_uncheck_hint));
        }
    }

    @OnClick(R.id.iv_login_by_wechat)
    public void clickLoginByWeChat() {
        // 快速登录 微信登录
        tracker.trackEvent("login_wx");
        if (mCbCheck.isChecked()) {
            presenter.loginWithWechat();
        } else {
            ToastUtils.showShort(getContext2().getString(R.string.txt_ct_login_uncheck_hint));
        }
    }

    @Override
    public void handleEvent(Object event) {
        // Any LoginEvent ends this flow through presenter.finishLoginWithAd, and other event types
        // are ignored.
        if (event instanceof LoginEvent) {
            presenter.finishLoginWithAd();
        }
    }

    @Override
    public void initGestureDetector() {

        // Every change to the phone field, including the empty text set by clickClearPhoneNumber,
        // reaches presenter.onMobileChanged, and the results come back through the view setters
        // further down.
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onMobileChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                presenter.onVerifyCodeChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        int colorInt = ResourceUtils.getColor(this, R.color.color_121529);

        // Builds the agreement line from segments. The leading text toggles the checkbox, the two
        // titles open the user agreement and privacy policy pages, and the brackets and titles
        // take the color read above.
        SpannableTextHelper.of("已阅读并同意")
                .clickable(this::toggleAgreement, false)
                .append("《").color(colorInt)
                .append("示例用户协议").color(colorInt)
                .clickable(this::openUserAgreement, true)
                .append("》").color(colorInt)
                .append("和").append("《").color(colorInt)
                .append("隐私政策").color(colorInt)
                .clickable(this::openPrivacyPolicy, true)
                .append("》").color(colorInt)
                .into(tvPolicy);
    }

    private void toggleAgreement(View view) {
        mCbCheck.setChecked(!mCbCheck.isChecked());
    }

    private void openUserAgreement(View view) {
        // 点击用户协议
        UrlRouter2.open(getContext2(), "http://portal.example/page/agreement.html?type=1");
    }

    private void openPrivacyPolicy(View view) {
        UrlRouter2.open(getContext2(), "http://portal.example/page/agreement.html?type=3");
    }

    @Override
    public void initData() {
        // The presenter must be assigned here, before setAdShown and resetView below and before
        // any click handler or watcher uses it.
        presenter = new SmsLoginPresenter(RepositoryProvider.provideLoginRepository(), this);
        // The extra defaults to false, so an intent without it behaves like one from createIntent
        // and gets the close label.
        boolean isFromLaunch = getIntent().getBooleanExtra("intent.extra.IS_FROM_LAUNCH", false);

        presenter.setAdShown(isFromLaunch);
        presenter.resetView();

        if (isFromLaunch) {
            mTvToolbarSkip.setText(R.string.skip);
        } else {
            mTvToolbarSkip.setText(R.string.close);
        }
    }


    @Override
    public void onAdFinished() {
        SoftInputUtils.hideSoftInput(this);
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling and then calling onFinish directly resets the presenter's send-code state
        // even if the countdown was still running. The field is nulled afterwards.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
            countDownTimer = null;
        }
        super.onDestroy();

        // Posted after the superclass teardown, so listeners hear of the closed page only once it
        // is destroyed.
        EventBus.getInstance().post(new LoginPageClosedEvent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_by_phone;
    }

    @Override
    public String getPageName() {
        return "page_quick_login";
    }

    @Override
    public void setLoginEnabled(boolean enabled) {
        mBtnLogin.setEnabled(enabled);
    }

    @Override
    public void setSendCodeEnabled(boolean enabled) {
        // The enabled flag controls only the clear-phone icon's visibility. The send-code label's
        // state is set through setSendCodeText.
        mIvClearPhoneNumber.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSendCodeText(String text, boolean enabled) {
        if (mTvGetVerificationCode != null) {
            mTvGetVerificationCode.setText(text);
            mTvGetVerificationCode.setEnabled(enabled);
        }
    }

    @Override
    public void clearCaptcha() {
        if (mTvGetVerificationCode != null) {
            // Disables the send-code label and starts the countdown, whose ticks overwrite the
            // label text until onFinish asks the presenter to reset it.
            mTvGetVerificationCode.setEnabled(false);
            countDownTimer.start();
        }
    }

    @Override
    public void showHint(String text, Drawable drawable) {
        ToastUtils.showWithIcon(text, drawable);
    }

    @Override
    public void showCaptcha(String image, String captchaCode) {
        // A new dialog and listener are created whenever none is showing. A showing dialog is
        // updated in place.
        if (captchaDialog == null || !captchaDialog.isShowing2()) {
            captchaDialog = CaptchaDialog.newInstance(image, captchaCode);
            captchaDialog.setListener(new CaptchaDialog.OnCaptchaListener() {
                @Override
                public void onSubmit(String code) {
                    // The order matters: the typed code is handed over before the
                    // verification-code request that follows.
                    presenter.onCaptchaCodeChanged(code);
                    presenter.requestVerifyCode();
                }

                @Override
                public void onRefresh() {
                    presenter.requestCaptcha();
                }
            });
        }

        // A dialog that was already showing gets the new image and the captchaCode string as its
        // error message. A newly created one is opened with showPage and carries both values from
        // newInstance.
        if (captchaDialog.isShowing2()) {
            captchaDialog.setCaptchaBitmap(image);
            captchaDialog.setErrorMessage(captchaCode);
        } else {
            showPage(captchaDialog);
        }

    }

    @Override
    public void stopCountdown() {
        // Dismisses the captcha dialog if one was ever created. The countdown timer is left
        // running.
        if (captchaDialog != null) {
            captchaDialog.dismissSafely();
        }
    }

    @Override
    public void closeLoginPage() {
        SoftInputUtils.hideSoftInput(this);
    }

    @Override
    public void hideProgress() {
        // tracker is null-checked here, unlike in the click handlers.
        if (tracker != null) {
            tracker.trackEvent("login_ignore");
        }
    }

    @Override
    public void showLoginSuccess() {
        setResult(RESULT_OK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request 1000 ends the page, first setting this
        // activity's result to OK when the returned extra_state is 200. Request 11101 goes to the
        // presenter, and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null && data.getIntExtra("extra_state", 0) == 200) {
                    setResult(RESULT_OK);
                }
                // Hides the soft keyboard and finishes the activity, whatever extra_state held.
                onAdFinished();
            } else if (requestCode == 11101) {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

}
