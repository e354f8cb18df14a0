/*
 * Declares the view callbacks: show a message, show a bank name, finish.
 */
package com.selsavex.zixun;

public class BankBindContract {
    public interface BankBindView extends BaseView {
        void showMessage(String message);

        void showBankName(String message);

        void finish();
    }
}
