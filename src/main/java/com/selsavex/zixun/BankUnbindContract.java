/*
 * Declares view callbacks for messages, a bank name and a successful unbind.
 */
package com.selsavex.zixun;

public interface BankUnbindContract {
    interface BankUnbindView extends BaseView {
        void showMessage(String message);

        void showBankName(String message);

        void onUnbindSuccess();
    }
}
