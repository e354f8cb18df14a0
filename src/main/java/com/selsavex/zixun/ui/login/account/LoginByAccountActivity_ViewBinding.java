/*
 * Wires LoginByAccountActivity's nine view fields and ten click handlers to views under a root,
 * and reverses that in unbind. A view that is both a field and a click target is fetched once,
 * cast into the field and kept here so unbind can detach its listener; a click-only view is kept
 * here alone. Every lookup is required, so a layout missing any of these ids throws during
 * construction, with the quoted description in the message. unbind may run once: it nulls the
 * activity's fields, removes every listener and then rejects further calls.
 */
package com.selsavex.zixun.ui.login.account;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class LoginByAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private LoginByAccountActivity target;

  /**
   * This and the following view fields exist only so unbind can remove each click listener. Five
   * of them have no matching activity field.
   */
  private View clearAccountView;

  private View clearPwdView;

  private View pwdShowHideView;

  private View loginButtonView;

  private View toolbarSkipView;

  private View forgetPwdView;

  private View registerView;

  private View loginByPhoneView;

  private View loginByQqView;

  private View loginByWechatView;

  public LoginByAccountActivity_ViewBinding(final LoginByAccountActivity target, View source) {
    this.target = target;

    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    // One lookup serves both the field and the click binding, and the description names both so a
    // missing id reports each use.
    View viewSource = Utils.findRequiredView(source, R.id.iv_clear_account, "field 'mIvClearAccount' and method 'clickClearAccount'");
    // castView throws at bind time if the found view is not an ImageView.
    target.mIvClearAccount = Utils.castView(viewSource, R.id.iv_clear_account, "field 'mIvClearAccount'", ImageView.class);
    clearAccountView = viewSource;
    // Debounced like every listener here: a repeat tap arriving before the listener re-enables
    // does not call the handler again.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearAccount();
      }
    });
    // Only the field is bound here; the activity attaches its own text watcher to it.
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    viewSource = Utils.findRequiredView(source, R.id.iv_clear_pwd, "field 'mIvClearPwd' and method 'clickClearPwd'");
    target.mIvClearPwd = Utils.castView(viewSource, R.id.iv_clear_pwd, "field 'mIvClearPwd'", ImageView.class);
    clearPwdView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearPwd();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.iv_pwd_show_hide, "field 'mIvPwdShowHide' and method 'clickPwdShowHide'");
    target.mIvPwdShowHide = Utils.castView(viewSource, R.id.iv_pwd_show_hide, "field 'mIvPwdShowHide'", ImageView.class);
    pwdShowHideView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPwdShowHide();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'clickLogin'");
    target.mBtnLogin = Utils.castView(viewSource, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginButtonView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.tv_toolbar_skip, "field 'mTvToolbarSkip' and method 'clickSkip'");
    target.mTvToolbarSkip = Utils.castView(viewSource, R.id.tv_toolbar_skip, "field 'mTvToolbarSkip'", TextView.class);
    toolbarSkipView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkip();
      }
    });
    // The checkbox and policy text get fields but no click binding here. The activity builds the
    // policy text's tap targets itself.
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", CheckBox.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    // From here on the views take clicks only: each is looked up and stored here, never assigned
    // to the activity.
    viewSource = Utils.findRequiredView(source, R.id.tv_forget_pwd, "method 'clickForgetPwd'");
    forgetPwdView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForgetPwd();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.tv_register, "method 'clickRegister'");
    registerView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRegister();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.tv_login_by_phone, "method 'clickByphone'");
    loginByPhoneView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickByphone();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.iv_login_by_qq, "method 'clickLoginByQQ'");
    loginByQqView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByQQ();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.iv_login_by_wechat, "method 'clickLoginByWeChat'");
    loginByWechatView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByWeChat();
      }
    });
  }

  @Override
  public void unbind() {
    LoginByAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later unbind call hits the guard above and throws.
    this.target = null;

    // After this the activity's view fields are null, so activity code that touches them after
    // unbind gets a NullPointerException.
    target.mEtAccount = null;
    target.mIvClearAccount = null;
    target.mEtPwd = null;
    target.mIvClearPwd = null;
    target.mIvPwdShowHide = null;
    target.mBtnLogin = null;
    target.mTvToolbarSkip = null;
    target.mCbCheck = null;
    target.tvPolicy = null;

    // Each listener is removed and its reference dropped, so the views no longer hold the
    // anonymous listener and, through it, the activity.
    clearAccountView.setOnClickListener(null);
    clearAccountView = null;
    clearPwdView.setOnClickListener(null);
    clearPwdView = null;
    pwdShowHideView.setOnClickListener(null);
    pwdShowHideView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    toolbarSkipView.setOnClickListener(null);
    toolbarSkipView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    loginByPhoneView.setOnClickListener(null);
    loginByPhoneView = null;
    loginByQqView.setOnClickListener(null);
    loginByQqView = null;
    loginByWechatView.setOnClickListener(null);
    loginByWechatView = null;
  }
}
