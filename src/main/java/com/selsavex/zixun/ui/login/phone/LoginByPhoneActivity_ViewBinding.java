/*
 * Connects the phone-login activity's view fields and click methods to views in its layout, and
 * releases them again on unbind. The constructor looks up each required view, casts the ones
 * stored in the activity, and attaches a debouncing click listener that calls the matching
 * activity method. The clickable views are also kept in this class's own fields so their listeners
 * can be removed later. unbind may run only once: it clears the activity's fields, then detaches
 * and drops every listener, and a second call throws.
 */
package com.selsavex.zixun.ui.login.phone;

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

public class LoginByPhoneActivity_ViewBinding implements Unbinder {
  private LoginByPhoneActivity target;

  private View viewGetCode;
  private View viewLogin;
  private View viewClear;
  private View viewSkip;
  private View viewAccount;
  private View viewQq;
  private View viewWechat;

  /**
   * Every lookup uses Butterknife's required-view helpers, so a layout lacking any of these IDs
   * fails during binding. The description string names the field or method in that error.
   */
  public LoginByPhoneActivity_ViewBinding(LoginByPhoneActivity target, View source) {
    this.target = target;

    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    // A single lookup serves both the field and the click method. The view is found once, cast to
    // TextView for the field, and kept in viewGetCode so unbind can detach its listener.
    View view = Utils.findRequiredView(source, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode' and method 'clickGetVerificationCode'");
    target.mTvGetVerificationCode = Utils.castView(view, R.id.tv_get_verification_code, "field 'mTvGetVerificationCode'", TextView.class);
    viewGetCode = view;
    // Butterknife's DebouncingOnClickListener drops a click that follows another too closely, so a
    // rapid double tap calls clickGetVerificationCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetVerificationCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'clickLogin'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_phone_number, "field 'mIvClearPhoneNumber' and method 'clickClearPhoneNumber'");
    target.mIvClearPhoneNumber = Utils.castView(view, R.id.iv_clear_phone_number, "field 'mIvClearPhoneNumber'", ImageView.class);
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearPhoneNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_toolbar_skip, "field 'mTvToolbarSkip' and method 'clickSkip'");
    target.mTvToolbarSkip = Utils.castView(view, R.id.tv_toolbar_skip, "field 'mTvToolbarSkip'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSkip();
      }
    });
    target.mCbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'mCbCheck'", CheckBox.class);
    target.tvPolicy = Utils.findRequiredViewAsType(source, R.id.tv_policy, "field 'tvPolicy'", TextView.class);
    // These three views have click methods but no activity field, so they are held only in this
    // class for unbind.
    view = Utils.findRequiredView(source, R.id.tv_login_by_account, "method 'clickLoginByAccount'");
    viewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_by_qq, "method 'clickLoginByQQ'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_by_wechat, "method 'clickLoginByWeChat'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByWeChat();
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPhoneActivity target = this.target;
    // target doubles as the bound flag. It is nulled before anything is cleared, so a second
    // unbind throws instead of running against null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhoneNumber = null;
    target.mEtVerificationCode = null;
    target.mTvGetVerificationCode = null;
    target.mBtnLogin = null;
    target.mIvClearPhoneNumber = null;
    target.mTvToolbarSkip = null;
    target.mCbCheck = null;
    target.tvPolicy = null;

    // The anonymous listeners capture target, so detaching them leaves the views with no reference
    // to the activity.
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewAccount.setOnClickListener(null);
    viewAccount = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
  }
}
