/*
 * Runs the account-and-password login screen by passing each user action to a
 * PasswordLoginPresenter, which drives the screen back through the ToolbarView callbacks below.
 * initGestureDetector attaches watchers that send every account and password edit to the
 * presenter, and it builds the clickable agreement text. The login, QQ and WeChat buttons act only
 * when the agreement box is ticked. A LoginEvent closes the page through the presenter, and
 * results for request code 11101 are forwarded to it.
 */
package com.selsavex.zixun.ui.login.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.LoginEvent;
import com.selsavex.zixun.AccountRepositoryProvider;
import com.selsavex.zixun.LoginByAccountContract;
import com.selsavex.zixun.PasswordLoginPresenter;
import com.selsavex.zixun.UrlRouter2;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.SpannableTextHelper;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.ui.base.BaseActivity;

public class LoginByAccountActivity extends BaseActivity<PasswordLoginPresenter> implements
  LoginByAccountContract.ToolbarView {

  @BindView(R.id.et_account)
  EditText mEtAccount;
  @BindView(R.id.iv_clear_account)
  ImageView mIvClearAccount;
  @BindView(R.id.et_pwd)
  EditText mEtPwd;
  @BindView(R.id.iv_clear_pwd)
  ImageView mIvClearPwd;
  @BindView(R.id.iv_pwd_show_hide)
  ImageView mIvPwdShowHide;
  @BindView(R.id.btn_login)
  Button mBtnLogin;
  @BindView(R.id.tv_toolbar_skip)
  TextView mTvToolbarSkip;
  @BindView(R.id.cb_check)
  CheckBox mCbCheck;
  @BindView(R.id.tv_policy)
  TextView tvPolicy;


  /**
   * @param isFromLaunch 是否是首次启动的页面
   */
  public static Intent newIntent(Context context, boolean isFromLaunch) {
    Intent intent = new Intent(context, LoginByAccountActivity.class);
    // initData reads this key back with a default of false, so an intent built without it gets the
    // close label.
    intent.putExtra("intent.extra.IS_FROM_LAUNCH", isFromLaunch);
    if (context instanceof Activity) {
      ((Activity) context).overridePendingTransition(R.anim.popup_enter, R.anim.popup_out);
    }
    return intent;
  }

  @OnClick(R.id.iv_clear_account)
  public void clickClearAccount() {
    mEtAccount.setText("");
  }

  @OnClick(R.id.iv_clear_pwd)
  public void clickClearPwd() {
    mEtPwd.setText("");
  }

  @OnClick(R.id.iv_pwd_show_hide)
  public void clickPwdShowHide() {
    presenter.togglePasswordVisible();
  }

  @OnClick(R.id.tv_forget_pwd)
  public void clickForgetPwd() {
    presenter.startRegister();
  }

  @OnClick(R.id.btn_login)
  public void clickLogin() {
    // The event is tracked before the checkbox test, so refused attempts are recorded too.
    tracker.trackEvent("login_login");
    // Only with the agreement box ticked is the presenter called; otherwise a hint toast shows and
    // nothing else happens.
    if (mCbCheck.isChecked()) {
      presenter.onRememberChanged(true);
    } else {
      ToastUtils.show(getString(R.string.txt_ct_login_uncheck_hint));
    }
  }

  @OnClick(R.id.tv_register)
  public void clickRegister() {
    tracker.trackEvent("login_register");
    presenter.startRetrievePassword();
  }

  @OnClick(R.id.tv_login_by_phone)
  public void clickByphone() {
    // Only finishes this activity; nothing new is started.
    finish();
  }

  @OnClick(R.id.iv_login_by_qq)
  public void clickLoginByQQ() {
    tracker.trackEvent("login_qq");
    if (mCbCheck.isChecked()) {
      presenter.loginWithThirdPartyAuth();
    } else {
      ToastUtils.show(getString(R.string.txt_ct_login_uncheck_hint));
    }
  }

  @OnClick(R.id.iv_login_by_wechat)
  public void clickLoginByWeChat() {
    tracker.trackEvent("login_wx");
    if (mCbCheck.isChecked()) {
      presenter.loginWithWechat();
    } else {
      ToastUtils.show(getString(R.string.txt_ct_login_uncheck_hint));
    }
  }

  @OnClick(R.id.tv_toolbar_skip)
  public void clickSkip() {
    presenter.postLoginEvent();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_login_by_account;
  }

  @Override
  public void initGestureDetector() {

    // onTextChanged also fires for setText calls, so the clear buttons above send empty text to
    // the presenter.
    mEtAccount.addTextChangedListener(new TextWatcher() {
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

    mEtPwd.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        presenter.onPasswordChanged(s);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    });

    int grayTextColor = ResourceUtils.getColor(this, R.color.color_121529);
    // Builds the agreement line. The leading phrase toggles the checkbox, each document title
    // opens its page, and the brackets and titles take the gray color, while 和 gets no color call.
    SpannableTextHelper
      .of("已阅读并同意")
      .clickable(this::toggleCheckbox, false)
      .append("《").color(grayTextColor)
      .append("示例用户协议").color(grayTextColor).clickable(this::openUserAgreement, true)
      .append("》").color(grayTextColor)
      .append("和").append("《").color(grayTextColor)
      .append("隐私政策").color(grayTextColor).clickable(this::openPrivacyPolicy, true)
      .append("》").color(grayTextColor)
      .into(tvPolicy);

  }

  /**
   * Lets a tap on the leading text flip the checkbox as if the box itself were tapped.
   */
  private void toggleCheckbox(View view) {
    mCbCheck.setChecked(!mCbCheck.isChecked());
  }

  private void openUserAgreement(View view) {
    // The two agreement pages share one URL and differ only in the type query value: 1 here and 3
    // for the privacy policy.
    UrlRouter2.open(getContext2(), "http://app.example/page/agreement.html?type=1");
  }

  private void openPrivacyPolicy(View view) {
    UrlRouter2.open(getContext2(), "http://app.example/page/agreement.html?type=3");
  }

  @Override
  public String getPageName() {
    return "page_account_login";
  }

  @Override
  public void handleEvent(Object event) {
    // Any event other than LoginEvent is ignored.
    if (event instanceof LoginEvent) {
      presenter.closeLoginPage();
    }
  }

  @Override
  public void initData() {
    // presenter is assigned only here. Every click handler and text watcher in this class
    // dereferences it.
    presenter = new PasswordLoginPresenter(AccountRepositoryProvider.provide(), this);
    boolean isFromLaunch = getIntent().getBooleanExtra("intent.extra.IS_FROM_LAUNCH", false);

    presenter.clearInputErrors();

    // True shows the skip text; false, or a missing extra, shows close.
    if (isFromLaunch) {
      mTvToolbarSkip.setText(R.string.skip);
    } else {
      mTvToolbarSkip.setText(R.string.close);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    mBtnLogin.setEnabled(enabled);
  }

  @Override
  public void setVisible(boolean enabled) {
    // Shows the account clear icon when true. False uses GONE, so the icon also gives up its
    // layout space.
    mIvClearAccount.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setLoading(boolean enabled) {
    // Controls the password clear icon in the same way.
    mIvClearPwd.setVisibility(enabled ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setChecked(boolean enabled) {
    // True shows the password as plain text with the hide icon; false masks it again with the show
    // icon.
    if (enabled) {
      mIvPwdShowHide.setBackgroundResource(R.drawable.login_pwd_hide);
      mEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      mIvPwdShowHide.setBackgroundResource(R.drawable.login_pwd_show);
      mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }

  @Override
  public void onShow() {
    // Hides the keyboard before finishing so it is dismissed together with this screen.
    SoftInputUtils.hideSoftInput(this);
    finish();
  }

  @Override
  public void onHide() {
    // Sets RESULT_OK with extra_state 200 without finishing; the caller receives it only when this
    // activity later finishes.
    Intent intent = new Intent();
    intent.putExtra("extra_state", 200);
    setResult(Activity.RESULT_OK, intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only OK results for request code 11101 reach the presenter; cancelled or other results stop
    // after the superclass call.
    if (resultCode == Activity.RESULT_OK && requestCode == 11101) {
      presenter.onActivityResult(requestCode, resultCode, data);
    }
  }
}
