/*
 * Loads the coin-introduction data and pushes it into the view's display methods one section at a
 * time. loadCoinIntro requests the data from the CoinService model on the IO scheduler and
 * receives it on the main thread. The result consumer unpacks the nested CoinIntroEntity and calls
 * the view in a fixed order: level detail, next level, progress, sign icon, charged coins, level
 * rules, then text rules. A failed request goes to the error consumer, which only shows the view's
 * error state.
 */
package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinIntroEntity;
import com.selsavex.zixun.model.coin.CoinIntroSvrEntity;
import com.selsavex.zixun.model.coin.CoinLevelProgressEntity;
import com.selsavex.zixun.model.coin.CoinLevelProgressTotalEntity;
import com.selsavex.zixun.model.coin.CoinLevelRuleEntity;
import com.selsavex.zixun.model.coin.CoinLevelStatusRuleEntity;

import java.util.List;

public class CoinIntroPresenter extends BasePresenter<CoinService, CoinIntroContract.CoinIntroView> {
    public CoinIntroPresenter(CoinService model, CoinIntroContract.CoinIntroView view) {
        super(model, view);
    }

    /**
     * The subscription is passed to addDisposable from the base presenter rather than kept here.
     */
    public void loadCoinIntro() {
        addDisposable(model.getCoinIntro().subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<CoinIntroSvrEntity>() {
                    @Override
                    public void accept(CoinIntroSvrEntity entity) throws Exception {
                        // Nothing is drawn when there is no view or no response entity, so every
                        // section keeps its previous content.
                        if (view == null
                                || entity == null) {
                            return;
                        }
                        CoinIntroEntity coinIntroEntity = entity.getCoinIntroEntity();
                        view.showLevelDetail(coinIntroEntity.getLevel(),
                                coinIntroEntity.getLevelIcon(),
                                coinIntroEntity.getLevelValidDate());
                        // The next-coins value from the entity is passed here as the coinsLeft
                        // argument, and also as nextCoins to showLevelProgress below.
                        view.showLevel(coinIntroEntity.getNextCoins(),
                                coinIntroEntity.getNextLevel());
                        CoinLevelProgressTotalEntity coinLevelProgressTotalEntity = coinIntroEntity.getCoinLevelProgressTotalEntity();
                        // The progress section is shown only when the total entity exists and its
                        // list has at least one entry; a null or empty list skips
                        // showLevelProgress entirely.
                        if (coinLevelProgressTotalEntity != null) {
                            List<CoinLevelProgressEntity> coinLevelProgressEntityList = coinLevelProgressTotalEntity.getCoinLevelProgressEntityList();
                            if (coinLevelProgressEntityList != null && coinLevelProgressEntityList.size() > 0) {
                                view.showLevelProgress(coinLevelProgressEntityList,
                                        coinIntroEntity.getCurrentCoins(),
                                        coinIntroEntity.getNextCoins());
                            }
                        }
                        // The sign icon and charged coins are always shown once the entity is
                        // present, whatever the optional sections held.
                        view.showSignIcon(coinIntroEntity.getIDSignIcon(),
                                coinIntroEntity.isGetIDSign());
                        view.showChargeCoins(coinIntroEntity.getChargeCoins());
                        CoinLevelStatusRuleEntity coinLevelStatusRuleEntity = coinIntroEntity.getCoinLevelStatusRuleEntity();
                        // Same guard as the progress section: a missing wrapper or an empty rule
                        // list means showLevelRules is never called.
                        if (coinLevelStatusRuleEntity != null) {
                            List<CoinLevelRuleEntity> coinLevelRuleEntityList = coinLevelStatusRuleEntity.getCoinLevelRuleEntityList();
                            if (coinLevelRuleEntityList != null && coinLevelRuleEntityList.size() > 0) {
                                view.showLevelRules(coinLevelRuleEntityList);
                            }
                        }
                        // The plain text rules are optional too; an empty list leaves the rules
                        // area unchanged.
                        if (coinIntroEntity.getRuleList() != null && coinIntroEntity.getRuleList().size() > 0) {
                            view.showRules(coinIntroEntity.getRuleList());
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error error) {
                        // The error path only shows the error state, and does so only while a view
                        // is attached.
                        if (view != null) {
                            view.showError();
                        }
                    }
                })
        );
    }
}
