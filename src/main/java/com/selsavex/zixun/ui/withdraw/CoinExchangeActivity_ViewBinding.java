/*
 * Butter Knife binder that finds the exchange screen's views, stores them in the activity's
 * fields, and attaches listeners that forward text edits and clicks to the activity's annotated
 * methods. The constructor does all the wiring at once. unbind undoes it: it clears the fields and
 * detaches each listener, and it can run only once per binder.
 */
package com.selsavex.zixun.ui.withdraw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class CoinExchangeActivity_ViewBinding implements Unbinder {
  private CoinExchangeActivity target;

  /**
   * These views and the watcher are kept only so that unbind can remove the listeners attached to
   * them.
   */
  private View editTextView;
  private TextWatcher editTextViewTextWatcher;
  private View buttonView;
  private View layoutToolbarBackView;
  private View textView2View;

  public CoinExchangeActivity_ViewBinding(final CoinExchangeActivity target, View source) {
    this.target = target;

    View view;
    target.mExchangeRateText = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mExchangeRateText'", TextView.class);
    target.mCoinText = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mCoinText'", TextView.class);
    // If the layout lacks the id, findRequiredView fails, and its message names the field and
    // method given in the description string.
    view = Utils.findRequiredView(source, R.id.edit_text, "field 'mEditText' and method 'onUserInputChanged'");
    target.mEditText = Utils.castView(view, R.id.edit_text, "field 'mEditText'", EditText.class);
    editTextView = view;
    editTextViewTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards, so the activity reacts during each edit; castParam casts
        // the CharSequence to the Editable that onUserInputChanged takes.
        target.onUserInputChanged(Utils.castParam(s, "onTextChanged", 0, "onUserInputChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(editTextViewTextWatcher);
    target.mCashText = Utils.findRequiredViewAsType(source, R.id.text_view3, "field 'mCashText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button, "field 'mExchangeButton' and method 'doExchange'");
    target.mExchangeButton = Utils.castView(view, R.id.button, "field 'mExchangeButton'", Button.class);
    buttonView = view;
    // The debouncing listener filters out rapid repeated clicks, so one tap starts one exchange
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doExchange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    layoutToolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToolbarBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view2, "method 'exchangeAllCoin'");
    textView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exchangeAllCoin(v);
      }
    });
  }

  @Override
  public void unbind() {
    CoinExchangeActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields are nulled so it does not keep views after unbind.
    target.mExchangeRateText = null;
    target.mCoinText = null;
    target.mEditText = null;
    target.mCashText = null;
    target.mExchangeButton = null;

    ((TextView) editTextView).removeTextChangedListener(editTextViewTextWatcher);
    editTextViewTextWatcher = null;
    editTextView = null;
    // Click listeners are removed from the stored views so they stop calling into the activity.
    buttonView.setOnClickListener(null);
    buttonView = null;
    layoutToolbarBackView.setOnClickListener(null);
    layoutToolbarBackView = null;
    textView2View.setOnClickListener(null);
    textView2View = null;
  }
}
