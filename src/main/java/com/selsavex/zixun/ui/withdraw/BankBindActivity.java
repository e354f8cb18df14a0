/*
 * Collects the four bank card fields and passes them to BankBindPresenter to bind the card. The
 * bind button is enabled only while all four fields are non-empty after trimming, and this is
 * rechecked on every text change. Leaving the card number field asks the presenter to look up the
 * bank, and the result fills the bank name field through showBankName. clickBind repeats the
 * completeness check and shows a toast instead of binding when a field is missing.
 */
package com.selsavex.zixun.ui.withdraw;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.selsavex.zixun.BankBindContract;
import com.selsavex.zixun.BankBindPresenter;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RepositoryProvider2;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.ui.base.BaseActivity;

public class BankBindActivity extends BaseActivity<BankBindPresenter> implements BankBindContract.BankBindView {

    public static Intent createIntent(Context context) {
        return new Intent(context, BankBindActivity.class);
    }

    @BindView(R.id.et_user_name)
    EditText mEtUserName;

    @BindView(R.id.et_bank_card_number)
    EditText mEtBankCardNumber;

    @BindView(R.id.et_bank_name)
    EditText mEtBankName;

    @BindView(R.id.et_branch_bank_name)
    EditText mEtBranchBankName;

    @BindView(R.id.tv_bind)
    View mBindBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_bind;
    }


    @Override
    public void initGestureDetector() {
        mEtBankCardNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // look up the bank once the card number field loses focus
                if (!hasFocus && !TextUtils.isEmpty(mEtBankCardNumber.getText())) {
                    // The text is trimmed before the lookup, so a field holding only spaces passes
                    // the isEmpty check above and sends an empty string.
                    presenter.searchBank(mEtBankCardNumber.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void initData() {
        // Created before start() is called; the focus listener and clickBind both call into this
        // presenter.
        presenter = new BankBindPresenter(RepositoryProvider2.getInstance(), this);
        presenter.start();
    }

    @OnClick(R.id.layout_toolbar_back)
    public void clickToolbarBack() {
        finish();
    }

    @OnTextChanged(value = {R.id.et_user_name, R.id.et_bank_card_number, R.id.et_bank_name, R.id.et_branch_bank_name}
            , callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onInputTextChanged(Editable e) {
        updateBindButton();
    }

    @OnClick(R.id.tv_bind)
    public void clickBind() {
        String userName = "";
        if (!TextUtils.isEmpty(mEtUserName.getText())) {
            userName = mEtUserName.getText().toString().trim();
        }
        String bankCardNumber = "";
        if (!TextUtils.isEmpty(mEtBankCardNumber.getText())) {
            bankCardNumber = mEtBankCardNumber.getText().toString().trim();
        }
        String bankName = "";
        if (!TextUtils.isEmpty(mEtBankName.getText())) {
            bankName = mEtBankName.getText().toString().trim();
        }
        String branchBankName = "";
        if (!TextUtils.isEmpty(mEtBranchBankName.getText())) {
            branchBankName = mEtBranchBankName.getText().toString().trim();
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(bankCardNumber)
                || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(branchBankName)) {
            ToastUtils.show("银行卡信息不全，请核对");
        } else {
            // Values are passed trimmed, in the order holder name, card number, bank name, branch
            // name.
            presenter.bindCard(userName, bankCardNumber, bankName, branchBankName);
        }
    }

    /**
     * Uses the same trimmed check as clickBind. For example, three filled fields and an empty
     * branch name leave the button disabled.
     */
    private void updateBindButton() {
        String userName = "";
        if (!TextUtils.isEmpty(mEtUserName.getText())) {
            userName = mEtUserName.getText().toString().trim();
        }
        String bankCardNumber = "";
        if (!TextUtils.isEmpty(mEtBankCardNumber.getText())) {
            bankCardNumber = mEtBankCardNumber.getText().toString().trim();
        }
        String bankName = "";
        if (!TextUtils.isEmpty(mEtBankName.getText())) {
            bankName = mEtBankName.getText().toString().trim();
        }
        String branchBankName = "";
        if (!TextUtils.isEmpty(mEtBranchBankName.getText())) {
            branchBankName = mEtBranchBankName.getText().toString().trim();
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(bankCardNumber)
                || TextUtils.isEmpty(bankName) || TextUtils.isEmpty(branchBankName)) {
            mBindBtn.setEnabled(false);
        } else {
            mBindBtn.setEnabled(true);
        }
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showBankName(String bankName) {
        // Setting the text fires the bank-name text watcher, so the bind button state is
        // recomputed after a lookup.
        mEtBankName.setText(bankName);
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }
}
