/*
 * Connects BankBindActivity to its layout and assigns the five bound fields on the activity. Each
 * of the four input fields gets a TextWatcher that forwards onTextChanged to onInputTextChanged.
 * The bind button and the toolbar back area get debouncing click listeners that call clickBind and
 * clickToolbarBack. Each watched view with its watcher, and each clicked view, is kept in a field
 * so that unbind can detach exactly those listeners. unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.selsavex.zixun.ui.withdraw;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BankBindActivity_ViewBinding implements Unbinder {
  private BankBindActivity target;

  /**
   * Kept with its watcher so that unbind can remove that same watcher instance. The other three
   * fields use the same pairing.
   */
  private View userNameView;

  private TextWatcher userNameWatcher;

  private View bankCardNumberView;

  private TextWatcher bankCardNumberWatcher;

  private View bankNameView;

  private TextWatcher bankNameWatcher;

  private View branchBankNameView;

  private TextWatcher branchBankNameWatcher;

  private View bindView;

  private View toolbarBackView;

  public BankBindActivity_ViewBinding(final BankBindActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description string names the field and method for
    // that error.
    view = Utils.findRequiredView(source, R.id.et_user_name, "field 'mEtUserName' and method 'onInputTextChanged'");
    target.mEtUserName = Utils.castView(view, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    userNameView = view;
    // Only onTextChanged forwards; the before and after callbacks are empty, so onInputTextChanged
    // runs once per change.
    userNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The CharSequence is cast to Editable to match onInputTextChanged's parameter. castParam
        // reports the method and argument positions if that cast fails.
        target.onInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onInputTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(userNameWatcher);
    // Follows the same pattern as the user name field, with its own watcher instance that calls
    // the same handler.
    view = Utils.findRequiredView(source, R.id.et_bank_card_number, "field 'mEtBankCardNumber' and method 'onInputTextChanged'");
    target.mEtBankCardNumber = Utils.castView(view, R.id.et_bank_card_number, "field 'mEtBankCardNumber'", EditText.class);
    bankCardNumberView = view;
    bankCardNumberWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onInputTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(bankCardNumberWatcher);
    view = Utils.findRequiredView(source, R.id.et_bank_name, "field 'mEtBankName' and method 'onInputTextChanged'");
    target.mEtBankName = Utils.castView(view, R.id.et_bank_name, "field 'mEtBankName'", EditText.class);
    bankNameView = view;
    bankNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onInputTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(bankNameWatcher);
    view = Utils.findRequiredView(source, R.id.et_branch_bank_name, "field 'mEtBranchBankName' and method 'onInputTextChanged'");
    target.mEtBranchBankName = Utils.castView(view, R.id.et_branch_bank_name, "field 'mEtBranchBankName'", EditText.class);
    branchBankNameView = view;
    branchBankNameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged(Utils.castParam(p0, "onTextChanged", 0, "onInputTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(branchBankNameWatcher);
    // Stored without a cast because mBindBtn is declared as a plain View.
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'mBindBtn' and method 'clickBind'");
    target.mBindBtn = view;
    bindView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's debounce
    // has reset, so quick repeated taps don't call clickBind twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBind();
      }
    });
    // The back area has no field on the activity. Only its listener is bound, and the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.layout_toolbar_back, "method 'clickToolbarBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToolbarBack();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target and then nulling it makes a second unbind throw instead of touching fields
    // that are already cleared.
    BankBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity fields are cleared first. Then each watcher is removed from the view it was
    // added to, which needs the stored view fields to still be set.
    target.mEtUserName = null;
    target.mEtBankCardNumber = null;
    target.mEtBankName = null;
    target.mEtBranchBankName = null;
    target.mBindBtn = null;

    ((TextView) userNameView).removeTextChangedListener(userNameWatcher);
    userNameWatcher = null;
    userNameView = null;
    ((TextView) bankCardNumberView).removeTextChangedListener(bankCardNumberWatcher);
    bankCardNumberWatcher = null;
    bankCardNumberView = null;
    ((TextView) bankNameView).removeTextChangedListener(bankNameWatcher);
    bankNameWatcher = null;
    bankNameView = null;
    ((TextView) branchBankNameView).removeTextChangedListener(branchBankNameWatcher);
    branchBankNameWatcher = null;
    branchBankNameView = null;

    // Clearing the click listeners stops clickBind and clickToolbarBack from being called on the
    // unbound activity.
    bindView.setOnClickListener(null);
    bindView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
