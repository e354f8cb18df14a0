/*
 * Lets the user turn coins into cash. The presenter loads an exchange page, and showExchangePage
 * stores it and shows the rate and the balance. As the user types, the amount field is checked,
 * capped and priced by two watchers: one is added in initGestureDetector, and the generated
 * binding routes the other to onUserInputChanged. The exchange button sends the coins and their
 * cash value to the presenter, and the page is reloaded on every resume.
 */
package com.selsavex.zixun.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.selsavex.zixun.AppRepository;
import com.selsavex.zixun.CoinExchangeContract;
import com.selsavex.zixun.CoinExchangePresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.withdraw.CoinExchangePageEntity;
import com.selsavex.zixun.ui.base.BaseActivity;

import java.util.Locale;

public class CoinExchangeActivity extends BaseActivity<CoinExchangePresenter>
    implements CoinExchangeContract.CoinExchangeView {

  @BindView(R.id.text_view)
  TextView mExchangeRateText;

  @BindView(R.id.text_view1)
  TextView mCoinText;

  @BindView(R.id.edit_text)
  EditText mEditText;

  @BindView(R.id.text_view3)
  TextView mCashText;

  @BindView(R.id.button)
  Button mExchangeButton;

  /**
   * Null until the first showExchangePage; the checks that need the balance or the rate skip while
   * it is null.
   */
  private CoinExchangePageEntity exchangePage;

  public static Intent newIntent(Context packageContext) {
    return new Intent(packageContext, CoinExchangeActivity.class);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_coin_exchange;
  }

  @Override
  public void initGestureDetector() {
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
          return;
        }

        synchronized(this) {
          // The watcher is detached while it edits the text, because setText would otherwise call
          // afterTextChanged again from inside itself.
          mEditText.removeTextChangedListener(this);
          if (TextUtils.equals(s, "0")) { // 0 不合法
            mEditText.setText("");
          } else {
            float value = 0;
            try {
              // Text that does not parse leaves value at 0, so it is never capped.
              value = Float.parseFloat(s.toString());
            } catch (Exception ignore) {
            }
            // An amount above the balance is replaced by the balance: with 100 coins, typing 150
            // shows a message and sets the field to "100".
            if (exchangePage != null && value > exchangePage.getQeekaCoins()) {
              showMessage("齐家币数量不足");
              mEditText.setText(String.valueOf(exchangePage.getQeekaCoins()));
            }
          }
          // Puts the cursor back at the end after the text was replaced by code.
          mEditText.setSelection(mEditText.getText().length());
          mEditText.requestFocus();
          mEditText.addTextChangedListener(this);
        }
      }
    });
  }

  @Override
  public void initData() {
    presenter = new CoinExchangePresenter(AppRepository.getInstance(), this);
    presenter.start();
  }

  @Override
  public void showProgress() {
    showLoadingDialog();
  }

  @Override
  public void showMessage(String message) {
    ToastUtils.show(message);
  }

  @Override
  public void showExchangePage(CoinExchangePageEntity data) {
    this.exchangePage = data;

    // The rate is shown with no decimals, so a rate of 100 reads "100齐家币= 1元".
    mExchangeRateText.setText(String.format(Locale.getDefault(), "%.0f齐家币= 1元",
        data.getExchangeRate()));

    mCoinText.setText(
        String.format(Locale.getDefault(), "可用齐家币%d个,", data.getQeekaCoins()));
  }

  @Override
  public void onExchangeSuccess() {
    mEditText.setText("");
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(getClass().getName());
    super.onResume();
    // Reloads the page every time the screen comes back, but only once the presenter exists.
    if (presenter != null) {
      presenter.loadExchangePage();
    }
    ActivityInfo.endResumeTrace(getClass().getName());
  }

  @OnClick(R.id.text_view2)
  void exchangeAllCoin(View view) {
    if (exchangePage != null) {
      // Fills in the whole balance only when it is positive; the watchers then cap and price it as
      // they do typed input.
      if (exchangePage.getQeekaCoins() > 0) {
        mEditText.setText(String.valueOf(exchangePage.getQeekaCoins()));
      } else {
        showMessage("当前没有可用齐家币");
      }
    }
  }

  @OnClick(R.id.button)
  void doExchange(View view) {
    try {
      float coinValue = Float.parseFloat(mEditText.getText().toString());
      // The cash value is coins divided by the rate, e.g. 250 coins at 100 gives 2.5. If the text
      // does not parse or the page is not loaded, the call throws, the catch swallows it, and
      // nothing is sent.
      presenter.exchangeCoin(coinValue, coinValue / exchangePage.getExchangeRate());
    } catch (Exception ignored) {
    }
  }

  @OnTextChanged(R.id.edit_text)
  void onUserInputChanged(Editable s) {
    if (exchangePage == null) {
      return;
    }

    float value = 0;
    try {
      value = Float.parseFloat(s.toString());
    } catch (Exception ignored) {
    }
    // The button is enabled only for a positive amount, and the preview shows value / rate to two
    // decimals, e.g. 250 at rate 100 shows "2.50".
    mExchangeButton.setEnabled(value > 0);
    mCashText.setText(String.format(Locale.getDefault(), "%.2f", value / exchangePage.getExchangeRate()));
  }

  @OnClick(R.id.layout_toolbar_back)
  public void clickToolbarBack() {
    finish();
  }

}
