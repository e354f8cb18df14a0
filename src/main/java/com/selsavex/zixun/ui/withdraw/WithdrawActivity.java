/*
 * Withdrawal screen. It shows the withdrawable balance, the coin count and the coins' cash value,
 * and sends the chosen amount to the presenter. The user picks either a fixed amount or a custom
 * typed amount from a four-cell grid, and the chosen index is held in selectedPosition. The
 * presenter answers through the view methods: showContent or showEmpty switch between the content
 * and the retry view, showWithdrawPage sets the identity-check labels, showBankCard sets the card
 * labels, and dialogs report a withdrawal's success or failure. The channel list holds one
 * built-in bank entry, whose type feeds isBankInfoRequired. The page reloads on every resume and
 * after each submission.
 */
package com.selsavex.zixun.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.selsavex.zixun.DecimalDigitsKeyListener;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RepositoryProvider2;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.WithdrawContract;
import com.selsavex.zixun.WithdrawPresenter;
import com.selsavex.zixun.WithdrawRuleFragment;
import com.selsavex.zixun.model.withdraw.WithdrawChannelEntity;
import com.selsavex.zixun.model.withdraw.WithdrawPageEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.dialog.withdraw.WithdrawFailedDialog;
import com.selsavex.zixun.ui.dialog.withdraw.WithdrawSuccessDialog;
import com.selsavex.zixun.ui.task.AuthenticationActivity;
import com.selsavex.zixun.ui.task.DrawOutQuestionActivity;
import com.selsavex.zixun.ui.task.TaskCenterActivity;
import com.selsavex.zixun.ui.withdraw.record.WithdrawRecordActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.recycler.GridItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WithdrawActivity extends BaseActivity<WithdrawPresenter>
  implements WithdrawContract.WithdrawView {

  /**
   * 提现页面View
   */

  /**
   * @BindView 当前可提现余额
   */
  @BindView(R.id.tv_current_money)
  TextView mTvMonet;
  /**
   * @BindView 齐家币数量
   */
  @BindView(R.id.tv_coin)
  TextView mTvCoin;
  /**
   * @BindView 齐家币折现
   */
  @BindView(R.id.tv_exchange_money)
  TextView mExchangeMoney;
  /**
   * @BindView 提现金额选择列表,默认单选
   */
  @BindView(R.id.recycle_view_withdraw_money)
  RecyclerView mRVWithdrawMoney;
  /**
   * @BindView 选中"自定义"后输入金额,当前布局可隐藏显示
   */
  @BindView(R.id.layout_input_money)
  ViewGroup mLayoutInputMoney;
  /**
   * @BindView 自定义金额输入框
   */
  @BindView(R.id.et_money)
  EditText mEtMoney;
  // 人民币符号
  @BindView(R.id.tv_rmb)
  TextView mTvRmb;
  /**
   * @BindView 提现渠道选择列表
   */
  @BindView(R.id.recycle_view_withdraw_channel)
  RecyclerView mRVWithdrawChannel;
  /**
   * @BindView 提现按钮
   */
  @BindView(R.id.tv_withdraw)
  TextView mBtnWithDraw;
  /**
   * @BindView 加载状态视图
   */
  @BindView(R.id.loading_view)
  JiaLoadingView mLoadingView;
  /**
   * @BindView 网络错误重新加载视图
   */
  @BindView(R.id.error_view)
  JiaNetWorkErrorView mNetWorkErrorView;
  /**
   * 当前单选选择的position,未选时为-1
   */
  private int selectedPosition = -1;
  /**
   * Order matters: the grid shows these in this order, and the code treats the last index as the
   * custom option, so index 3 opens the input field.
   */
  private static final String[] MONEY_OPTIONS = {"20", "50", "100", "自定义"};
  /**
   * 当前选择的提现渠道是否是银行卡
   */
  private boolean isBankChannel = true;
  /**
   * Created only when showNotices gets a non-empty list; until then the rule link does nothing.
   */
  private WithdrawRuleFragment ruleDialog;

  /**
   * Maps each grid index to its option text; it is filled in initGestureDetector.
   */
  private SparseArray<String> moneyByPosition;
  @BindView(R.id.id_number_text)
  TextView mTvID;
  @BindView(R.id.auth_state_tv1)
  TextView mTvAuthenticateState;
  @BindView(R.id.auth_state_tv2)
  TextView mTvBindCardState;
  @BindView(R.id.tv_bank_info)
  TextView mTvBankInfo;

  public static Intent newIntent(Context packageContext) {
    return new Intent(packageContext, WithdrawActivity.class);
  }

  @OnClick(R.id.tv_withdraw)
  public void clickWithdraw() {
    // A fixed option sends its own text, e.g. position 1 sends "50"; the last position sends
    // whatever was typed in the custom field.
    String amount = selectedPosition != (MONEY_OPTIONS.length - 1) ? MONEY_OPTIONS[selectedPosition] :
      mEtMoney.getText().toString();
    presenter.withdraw(amount);
  }

  @OnClick(R.id.layout_toolbar_back)
  public void clickToolbarBack() {
    finish();
  }

  @OnClick(R.id.tv_income_rule)
  public void clickIncomeRule() {
    if (ruleDialog != null) {
      ruleDialog.show(getSupportFragmentManager(), "benefit_rule");
    }
  }

  @OnClick(R.id.tv_qa)
  public void clickQA() {
    this.startActivity(new Intent(this, DrawOutQuestionActivity.class));
  }

  @OnClick(R.id.tv_withdraw_history)
  public void clickWithdrawRecord() {
    startActivity(WithdrawRecordActivity.createIntent(this));
  }

  @OnClick(R.id.tv_authenticate)
  void toAuthentication() {
    // The presenter decides what the identity link does; this screen only forwards the click.
    presenter.onPageActionClick();
  }

  @OnClick(R.id.bindCardTv)
  void toBindOrUnbind(){
    presenter.onBindCardClick();
  }

  /**
   * 兑换齐家币
   */
  @OnClick(R.id.tv_exchange)
  void exchangeQeekaCoin() {
    startActivity(CoinExchangeActivity.newIntent(this));
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_withdraw;
  }

  @Override
  public String getPageName() {
    return "page_wodezichan";
  }

  @Override
  public void initGestureDetector() {
    // Starts in the loading state; showContent or showEmpty replaces it once the presenter reports
    // back.
    mLoadingView.setVisibility(View.VISIBLE);
    mNetWorkErrorView.setVisibility(View.GONE);
    mNetWorkErrorView.setOnRefreshClickListener(new JiaNetWorkErrorView.OnRefreshClickListener() {
      @Override
      public void refreshClick() {
        mLoadingView.setVisibility(View.VISIBLE);
        mNetWorkErrorView.setVisibility(View.GONE);
        // Retry shows the loader again and restarts the presenter, as on first open.
        presenter.start();
      }
    });
    // Four columns, so the four money options fit in one row.
    mRVWithdrawMoney.setLayoutManager(new GridLayoutManager(getContext2(), 4));
    mRVWithdrawMoney.addItemDecoration(new GridItemDecoration(this.getResources(), 4,
      R.dimen.dp8, false));
    mEtMoney.setFilters(new InputFilter[]{new DecimalDigitsKeyListener()});
    mEtMoney.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // The currency sign is dark while the field has input and light when it is empty.
        if (s.length() > 0) {
          mTvRmb.setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_333333));
        } else {
          mTvRmb.setTextColor(ResourceUtils.getColor(getContext2(), R.color.color_cccccc));
        }
      }
    });
    moneyByPosition = new SparseArray<>(MONEY_OPTIONS.length);
    for (int i = 0; i < MONEY_OPTIONS.length; i++) {
      moneyByPosition.put(i, MONEY_OPTIONS[i]);
    }
    mRVWithdrawMoney.setAdapter(
      new BaseQuickAdapter<String, BaseViewHolder>(
        R.layout.grid_row_label_text_item_layout,
        Arrays.asList(MONEY_OPTIONS)) {
        @Override
        protected void convert(BaseViewHolder helper, String item) {
          // Fixed options get a yuan suffix, so "20" shows "20元", and the custom label shows as
          // is. The selected look comes from selectedPosition, so every change to it needs a
          // redraw of the rows involved.
          helper.setText(R.id.row_name, !"自定义".equals(item) ? (item + "元") : item);
          helper.itemView.setSelected(selectedPosition == helper.getAdapterPosition());
        }
      });
    mRVWithdrawMoney.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the option that is already selected does nothing.
        if ((selectedPosition != position)) {
          if (selectedPosition != -1) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            // The old row is redrawn so it loses its selected look.
            adapter.notifyItemChanged(oldPosition);
          } else {
            selectedPosition = position;
            // The first selection enables the withdraw button; later changes leave it as it is.
            if (mBtnWithDraw != null) {
              mBtnWithDraw.setEnabled(true);
            }
          }
          // The custom input appears only for the last option, and picking a fixed amount hides
          // the keyboard.
          mLayoutInputMoney.setVisibility((selectedPosition == MONEY_OPTIONS.length - 1 ? View.VISIBLE : View.GONE));
          if (selectedPosition != MONEY_OPTIONS.length - 1) {
            SoftInputUtils.hideSoftInput(WithdrawActivity.this);
          }
          // Redraws the new row so it shows as selected.
          adapter.notifyItemChanged(position);
        }
      }
    });
    // Hidden until the custom option is picked.
    mLayoutInputMoney.setVisibility(android.view.View.GONE);
    mRVWithdrawChannel.setLayoutManager(new FlexboxLayoutManager(this));
    WithdrawChannelAdapter channelAdapter = new WithdrawChannelAdapter(getContext2());
    channelAdapter.setChannelListener(new WithdrawChannelAdapter.OnChannelClickListener() {
      @Override
      public void onChannelSelected(WithdrawChannelEntity entity) {
        if (entity != null) {
          // Type 1 marks the bank channel; a null entity leaves the previous value.
          isBankChannel = entity.getType() == 1;
        }
      }
    });
    channelAdapter.setSingleSelect(true);
    // 目前只支持银行卡提现方式
    List<WithdrawChannelEntity> tempList = new ArrayList<>();
    // The single entry is built here as type 1 and preselected, which matches isBankChannel's
    // default of true.
    WithdrawChannelEntity entity = new WithdrawChannelEntity();
    entity.setIcon(R.drawable.ic_bank_pay);
    entity.setSelected(true);
    entity.setName("银行卡提现");
    entity.setType(1);
    tempList.add(entity);
    channelAdapter.setList(tempList);
    mRVWithdrawChannel.setAdapter(channelAdapter);
  }

  @Override
  public void initData() {
    // The presenter is created and started once here; onResume also reloads the page.
    presenter = new WithdrawPresenter(RepositoryProvider2.getInstance(), this);
    presenter.start();
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    // 每次都加载提现页面数据
    if (presenter != null) {
      // Only runs once the presenter has been created.
      presenter.loadWithdrawPage();
    }
    ActivityInfo.endResumeTrace(getClass().getName());
  }

  @Override
  public void showEmpty() {
    // An empty result shows the retry view in place of the loader.
    mLoadingView.setVisibility(View.GONE);
    mNetWorkErrorView.setVisibility(View.VISIBLE);
  }

  @Override
  public void showContent() {
    mLoadingView.setVisibility(View.GONE);
    mNetWorkErrorView.setVisibility(View.GONE);
  }


  @Override
  public void showCoinInfo(double currentMoney, int qeekaCoin, double exchangeMoney) {
    // Two decimals in the default locale, e.g. 12.5 shows "12.50".
    mTvMonet.setText(String.format("%.2f", currentMoney));
    mTvCoin.setText(String.valueOf(qeekaCoin));
    // The coins' cash value with a prefix meaning "about", e.g. 3.456 shows "约等于3.46元".
    mExchangeMoney.setText(String.format("约等于%.2f元", exchangeMoney));
  }

  @Override
  public void showBankCard(String bankInfo) {
    // Non-empty card text shows the card and offers unbinding; null or empty text hides it and
    // offers binding.
    if (!TextUtils.isEmpty(bankInfo)) {
      mTvBankInfo.setVisibility(View.VISIBLE);
      mTvBankInfo.setText(bankInfo);
      mTvBindCardState.setText("解除绑定");
    }else {
      mTvBankInfo.setVisibility(View.GONE);
      mTvBindCardState.setText("去绑定");
    }
  }

  @Override
  public void showNotices(List<String> rules) {
    if (rules != null && rules.size() > 0) {
      ruleDialog = WithdrawRuleFragment.newInstance();
      ruleDialog.setRules(rules);
    }
  }

  @Override
  public void showCurrentMoney(double amount) {
    // Failure dialog that shows the given amount; its earn-coin action opens the task center.
    WithdrawFailedDialog withdrawFailedDialog = WithdrawFailedDialog.newInstance();
    withdrawFailedDialog.setAmount(amount);
    withdrawFailedDialog.setEarnCoinListener(new WithdrawFailedDialog.EarnCoinListener() {
      @Override
      public void onEarnCoin() {
        startActivity(TaskCenterActivity.createIntent(getContext2()));
      }
    });
    showPage(withdrawFailedDialog);
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.show(message);
  }

  @Override
  public void onBindSuccess() {
    // Clears the custom amount after a success, then shows the success dialog, whose earn-coin
    // action also opens the task center.
    if (mEtMoney != null) {
      mEtMoney.setText("");
    }
    WithdrawSuccessDialog successDialog = WithdrawSuccessDialog.newInstance();
    successDialog.setEarnCoinListener(new WithdrawSuccessDialog.EarnCoinListener() {
      @Override
      public void onEarnCoin() {
        startActivity(TaskCenterActivity.createIntent(getContext2()));
      }
    });
    showPage(successDialog);
  }

  @Override
  public void performPageAction() {
    startActivity(AuthenticationActivity.createIntent(this));
  }

  /**
   * 刷新数据
   */
  @Override
  public void onWithdrawSubmitted() {
    if (presenter != null) {
      presenter.loadWithdrawPage();
    }
  }

  @Override
  public void showWithdrawPage(WithdrawPageEntity entity) {
    // 只关心：是否认证
    if (mTvAuthenticateState != null) {
      // The four status checks run in order and the first true one wins; if none is true, both
      // labels keep their earlier text.
      if (entity.isAuthNot()) {
        mTvID.setVisibility(View.GONE);
        mTvAuthenticateState.setText("去认证");
      } else if (entity.isAuthWaiting()) {
        // The ID line changes only when an ID is present; otherwise it keeps its earlier
        // visibility and text.
        if (!TextUtils.isEmpty(entity.getAuthId())) {
          mTvID.setVisibility(View.VISIBLE);
          mTvID.setText(entity.getAuthId());
        }
        mTvAuthenticateState.setText("审核中");
      } else if (entity.isAuthPassed()) {
        if (!TextUtils.isEmpty(entity.getAuthId())) {
          mTvID.setVisibility(View.VISIBLE);
          mTvID.setText(entity.getAuthId());
        }
        mTvAuthenticateState.setText("已认证");
      } else if (entity.isAuthFailed()) {
        if (!TextUtils.isEmpty(entity.getAuthId())) {
          mTvID.setVisibility(View.VISIBLE);
          // A failed review puts a failure note in the ID line instead of the ID.
          mTvID.setText("审核失败");
        }
        mTvAuthenticateState.setText("重新认证");
      }
    }
  }

  @Override
  public boolean isBankInfoRequired() {
    // True for the built-in bank channel, which is the only channel listed.
    return isBankChannel;
  }

  @Override
  public void showProgress() {
    showLoadingDialog();
  }
}
