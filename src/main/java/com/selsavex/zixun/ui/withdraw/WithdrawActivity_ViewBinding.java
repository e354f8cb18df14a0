/*
 * Connects WithdrawActivity to its inflated layout. The constructor looks up each view by id and
 * writes it into the activity's fields. For eight clickable views it also installs a listener that
 * calls the matching activity method. Those clickable views are kept in this object's own fields
 * so that unbind can later detach their listeners. The constructor needs the layout to be in place
 * already, and unbind undoes the whole binding once; after that the object cannot be reused.
 */
package com.selsavex.zixun.ui.withdraw;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;

/**
 * Holds the target only between construction and unbind; a null target marks a binding that has
 * already been cleared.
 */
public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  /**
   * Each of the eight View fields keeps a clickable view whose listener unbind must clear; views
   * that are only assigned to activity fields are not kept here.
   */
  private View withdrawView;

  private View authStateView;

  private View bindCardStateView;

  private View toolbarBackView;

  private View incomeRuleView;

  private View qaView;

  private View withdrawRecordView;

  private View exchangeView;

  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup throws IllegalStateException if the id is absent or the view has the wrong
    // type. A layout change that drops one of these ids therefore fails here at bind time, not
    // later with a NullPointerException.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mNetWorkErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mNetWorkErrorView'", JiaNetWorkErrorView.class);
    target.mTvMonet = Utils.findRequiredViewAsType(source, R.id.tv_current_money, "field 'mTvMonet'", TextView.class);
    // For a view that is both a field and a click target, it is found once and then cast. The
    // description string names both uses, so a missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.tv_withdraw, "field 'mBtnWithDraw' and method 'clickWithdraw'");
    target.mBtnWithDraw = Utils.castView(view, R.id.tv_withdraw, "field 'mBtnWithDraw'", TextView.class);
    withdrawView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // released, so a rapid double tap on withdraw calls clickWithdraw only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWithdraw();
      }
    });
    target.mTvCoin = Utils.findRequiredViewAsType(source, R.id.tv_coin, "field 'mTvCoin'", TextView.class);
    target.mExchangeMoney = Utils.findRequiredViewAsType(source, R.id.tv_exchange_money, "field 'mExchangeMoney'", TextView.class);
    target.mTvID = Utils.findRequiredViewAsType(source, R.id.id_number_text, "field 'mTvID'", TextView.class);
    target.mTvBankInfo = Utils.findRequiredViewAsType(source, R.id.tv_bank_info, "field 'mTvBankInfo'", TextView.class);
    target.mRVWithdrawMoney = Utils.findRequiredViewAsType(source, R.id.recycle_view_withdraw_money, "field 'mRVWithdrawMoney'", RecyclerView.class);
    target.mEtMoney = Utils.findRequiredViewAsType(source, R.id.et_money, "field 'mEtMoney'", EditText.class);
    target.mLayoutInputMoney = Utils.findRequiredViewAsType(source, R.id.layout_input_money, "field 'mLayoutInputMoney'", ViewGroup.class);
    target.mRVWithdrawChannel = Utils.findRequiredViewAsType(source, R.id.recycle_view_withdraw_channel, "field 'mRVWithdrawChannel'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.auth_state_tv1, "field 'mTvAuthenticateState' and method 'toAuthentication'");
    target.mTvAuthenticateState = Utils.castView(view, R.id.auth_state_tv1, "field 'mTvAuthenticateState'", TextView.class);
    authStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAuthentication();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_state_tv2, "field 'mTvBindCardState' and method 'toBindOrUnbind'");
    target.mTvBindCardState = Utils.castView(view, R.id.auth_state_tv2, "field 'mTvBindCardState'", TextView.class);
    bindCardStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toBindOrUnbind();
      }
    });
    target.mTvRmb = Utils.findRequiredViewAsType(source, R.id.tv_rmb, "field 'mTvRmb'", TextView.class);
    // From here on the views are only click targets, so no activity field is set; the local field
    // remembers the view only so unbind can clear it.
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToolbarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_income_rule, "method 'clickIncomeRule'");
    incomeRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIncomeRule();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_q_and_a, "method 'clickQA'");
    qaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickQA();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_withdraw_record, "method 'clickWithdrawRecord'");
    withdrawRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickWithdrawRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.exchange_btn, "method 'exchangeQeekaCoin'");
    exchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchangeQeekaCoin();
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawActivity target = this.target;
    // A second unbind call fails here, because the first call cleared this.target before doing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to views of the layout being torn down; any
    // use of them after unbind gives a NullPointerException.
    target.mLoadingView = null;
    target.mNetWorkErrorView = null;
    target.mTvMonet = null;
    target.mBtnWithDraw = null;
    target.mTvCoin = null;
    target.mExchangeMoney = null;
    target.mTvID = null;
    target.mTvBankInfo = null;
    target.mRVWithdrawMoney = null;
    target.mEtMoney = null;
    target.mLayoutInputMoney = null;
    target.mRVWithdrawChannel = null;
    target.mTvAuthenticateState = null;
    target.mTvBindCardState = null;
    target.mTvRmb = null;

    // The anonymous listeners capture the activity, so they are removed before the references are
    // dropped; otherwise the views would keep the activity reachable.
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    authStateView.setOnClickListener(null);
    authStateView = null;
    bindCardStateView.setOnClickListener(null);
    bindCardStateView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    incomeRuleView.setOnClickListener(null);
    incomeRuleView = null;
    qaView.setOnClickListener(null);
    qaView = null;
    withdrawRecordView.setOnClickListener(null);
    withdrawRecordView = null;
    exchangeView.setOnClickListener(null);
    exchangeView = null;
  }
}
