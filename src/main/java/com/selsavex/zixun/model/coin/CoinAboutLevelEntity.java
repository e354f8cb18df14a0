/*
 * Gson fills the level rows from level_list and the rule texts from rule_list; either list is null
 * when its key is missing.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The coin levels and their rules.
 */
public class CoinAboutLevelEntity {

    @SerializedName("level_list")
    private List<CoinAboutLevelItemEntity> levelList;
    @SerializedName("rule_list")
    private List<String> ruleList;

    public List<CoinAboutLevelItemEntity> getLevelList() {
        return levelList;
    }

    public List<String> getRuleList() {
        return ruleList;
    }
}
