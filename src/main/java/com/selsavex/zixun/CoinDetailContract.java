/*
 * View contract for coin history: it shows the total and today's coins, the detail list, an error
 * or an empty state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinDetailItemEntity;

import java.util.List;

public interface CoinDetailContract {

    interface CoinDetailView extends BaseView {

        void showCoinTotals(int total, int todayCoins);

        void showCoinDetails(List<CoinDetailItemEntity> details);

        void showDetailError();

        void showDetailEmpty();
    }
}
