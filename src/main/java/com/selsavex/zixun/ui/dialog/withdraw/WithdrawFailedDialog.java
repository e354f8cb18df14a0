/*
 * Shows a withdrawal-failure dialog whose title is a fixed prefix followed by an amount, with a
 * close icon and an earn-coin button whose action is left to a caller-supplied listener. Callers
 * create it with newInstance, then call setAmount and setEarnCoinListener. The title is built from
 * amount only when setupViews runs, so a later setAmount does not change the shown text.
 */
package com.selsavex.zixun.ui.dialog.withdraw;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseDialogFragment2;

/**
 * 提现失败
 */
public class WithdrawFailedDialog extends BaseDialogFragment2 {

    public interface EarnCoinListener {
        void onEarnCoin();
    }

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private EarnCoinListener earnCoinListener;
    /**
     * Defaults to 0.0, so a dialog shown without setAmount shows the prefix followed by 0.0.
     */
    private double amount;

    public static WithdrawFailedDialog newInstance() {
        return new WithdrawFailedDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_failed_dialog;
    }

    @OnClick(R.id.icon_close)
    void close() {
        dismiss();
    }

    @OnClick(R.id.tv_earn_coin)
    public void clickEarnCoin() {
        // Without a listener the tap does nothing, and the dialog stays open in either case.
        if (earnCoinListener != null) {
            earnCoinListener.onEarnCoin();
        }
    }

    @Override
    public void setupViews(View view) {
        // A double is joined to the string in Java's default form: 12.5 gives the prefix plus
        // "12.5", and 10 gives the prefix plus "10.0".
        mTvTitle.setText("余额不足" + amount);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setEarnCoinListener(EarnCoinListener earnCoinListener) {
        this.earnCoinListener = earnCoinListener;
    }
}
