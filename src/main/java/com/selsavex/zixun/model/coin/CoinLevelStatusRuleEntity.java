/*
 * Unwraps the level_rule object: its list key holds the CoinLevelRuleEntity rules, and the list is
 * null when that key is absent.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The level rules.
 */
public class CoinLevelStatusRuleEntity {

    @SerializedName("list")
    private List<CoinLevelRuleEntity> coinLevelRuleEntityList;

    public List<CoinLevelRuleEntity> getCoinLevelRuleEntityList() {
        return coinLevelRuleEntityList;
    }
}
