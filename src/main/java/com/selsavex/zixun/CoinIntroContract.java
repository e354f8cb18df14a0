package com.selsavex.zixun;

import com.selsavex.zixun.model.coin.CoinLevelProgressEntity;
import com.selsavex.zixun.model.coin.CoinLevelRuleEntity;

import java.util.List;

/**
 * Contract between CoinIntroPresenter and the coin intro screen.
 */
public interface CoinIntroContract {
    /**
     * CoinIntroPresenter calls these on the main thread. showLevelProgress, showLevelRules and
     * showRules only get non-empty lists, so they need no empty-list handling. showError is the
     * only failure signal.
     */
    public interface CoinIntroView extends BaseView {

        /**
         * 显示会员详情
         *
         * @param level           等级
         * @param levelIcon       等级图标
         * @param levelValidDate  会员等级有效期
         */
        void showLevelDetail(String level, String levelIcon, String levelValidDate);

        /**
         * 显示等级
         *
         * @param coinsLeft 下一等级的币数
         * @param nextLevel 下一等级
         */
        void showLevel(int coinsLeft, String nextLevel);

        /**
         * 显示等级成长值
         */
        void showLevelProgress(List<CoinLevelProgressEntity> coinLevelProgressEntityList, int currentCoins, int nextCoins);

        /**
         * 显示标识图标
         *
         * @param signIcon 标识图标
         * @param getIDSign 是否已获得标识
         */
        void showSignIcon(String signIcon, boolean getIDSign);

        /**
         * 显示充值吉币数
         *
         * @param coins 吉币数
         */
        void showChargeCoins(int coins);

        /**
         * 显示等级规则
         *
         * @param coinLevelRuleEntityList 规则链表
         */
        void showLevelRules(List<CoinLevelRuleEntity> coinLevelRuleEntityList);

        /**
         * 显示规则List
         *
         * @param ruleList 规则链表
         */
        void showRules(List<String> ruleList);
        /**
         * 显示加载错误
         */
        void showError();
    }
}
