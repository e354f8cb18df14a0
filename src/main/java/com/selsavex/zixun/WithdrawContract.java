/*
 * Declares the view a withdraw presenter drives: page data, balances, bank card, notices, empty
 * and content states, and the results of binding and withdrawing.
 */
package com.selsavex.zixun;

import android.content.Context;

import com.selsavex.zixun.model.withdraw.WithdrawPageEntity;

import java.util.List;

public interface WithdrawContract {
    interface WithdrawView extends BaseView {
        /**
         * WithdrawPresenter uses this context to start the bank bind and unbind screens.
         */
        @Override
        Context getContext2();

        // Whether the bank card details are sent with a withdraw request
        boolean isBankInfoRequired();

        void showMessage(String message);

        void showBankCard(String bankCard);

        void onBindSuccess();

        void showNotices(List<String> noticeList);

        void showCurrentMoney(double money);

        void showCoinInfo(double money, int usableCoin, double exchangeCash);

        void showWithdrawPage(WithdrawPageEntity pageEntity);

        void showEmpty();

        void performPageAction();

        void onWithdrawSubmitted();

        void showContent();
    }
}
