/*
 * Shows a non-cancelable withdrawal-success dialog. It closes through the close layout, and the
 * earn-coin button forwards to a listener that the caller sets after newInstance.
 */
package com.selsavex.zixun.ui.dialog.withdraw;

import android.view.View;

import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.BaseDialogFragment2;

/**
 * 提现成功
 */
public class WithdrawSuccessDialog extends BaseDialogFragment2 {

    public interface EarnCoinListener {
        void onEarnCoin();
    }

    private EarnCoinListener earnCoinListener;

    public static WithdrawSuccessDialog newInstance() {
        return new WithdrawSuccessDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.withdraw_success_dialog;
    }

    @OnClick(R.id.layout_close)
    public void clickClose() {
        dismissSafely();
    }

    @OnClick(R.id.tv_earn_coin)
    public void clickEarnCoin() {
        // Without a listener the tap does nothing, and the dialog stays open.
        if (earnCoinListener != null) {
            earnCoinListener.onEarnCoin();
        }
    }

    @Override
    public void setupViews(View view) {
        // With cancel disabled, the close layout is the only control in this dialog whose handler
        // closes it.
        setCancelable(false);//不允许取消
    }

    public void setEarnCoinListener(EarnCoinListener earnCoinListener) {
        this.earnCoinListener = earnCoinListener;
    }
}
