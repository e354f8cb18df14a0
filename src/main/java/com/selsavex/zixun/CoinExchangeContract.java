/*
 * Declares the view a coin-exchange presenter drives: it shows the loaded page, shows messages and
 * reacts to a successful exchange.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.withdraw.CoinExchangePageEntity;

public interface CoinExchangeContract {
    interface CoinExchangeView extends BaseView {
        void showExchangePage(CoinExchangePageEntity entity);

        void showMessage(String message);

        void onExchangeSuccess();
    }
}
