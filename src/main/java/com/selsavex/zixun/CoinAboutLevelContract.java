/*
 * View contract for coin levels: it shows level items with rule strings, or an error state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinAboutLevelItemEntity;

import java.util.List;

public class CoinAboutLevelContract {

    public interface CoinAboutLevelView extends BaseView {

        void showCoinLevels(List<CoinAboutLevelItemEntity> levels, List<String> rulers);

        void showLevelError();
    }

}
