/*
 * Gson model of the coin page body, with each field mapped from one JSON key. Two nested wrappers
 * hold the level bar steps and the level rules, each list under its own list key. Missing ints
 * read 0, the boolean reads false, and objects and lists stay null.
 */
package com.selsavex.zixun.model.coin;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The coin page: the level and its validity, the next level, the level bar, the identity badge, charged coins and the rules.
 */
public class CoinIntroEntity {

    private String level;
    @SerializedName("level_icon")
    private String levelIcon;
    @SerializedName("level_valid_date")
    private String levelValidDate;
    @SerializedName("next_coins")
    private int nextCoins;
    @SerializedName("next_level")
    private String nextLevel;
    @SerializedName("current_coins")
    private int currentCoins;
    /**
     * The level bar comes as an object whose list key holds the steps, so callers reach them
     * through CoinLevelProgressTotalEntity.
     */
    @SerializedName("level_progress")
    private CoinLevelProgressTotalEntity coinLevelProgressTotalEntity;
    @SerializedName("id_sign_icon")
    private String iDSignIcon;
    /**
     * Read from get_id_sign and exposed through isGetIDSign; it is false when the key is absent.
     */
    @SerializedName("get_id_sign")
    private boolean getIDSign;
    @SerializedName("charge_coins")
    private int chargeCoins;
    @SerializedName("level_rule")
    private CoinLevelStatusRuleEntity coinLevelStatusRuleEntity;
    /**
     * Plain rule lines, kept apart from the structured rules under level_rule.
     */
    @SerializedName("rule_list")
    private List<String> ruleList;

    public String getLevel() {
        return level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getLevelValidDate() {
        return levelValidDate;
    }

    public int getNextCoins() {
        return nextCoins;
    }

    public String getNextLevel() {
        return nextLevel;
    }

    public int getCurrentCoins() {
        return currentCoins;
    }

    public CoinLevelProgressTotalEntity getCoinLevelProgressTotalEntity() {
        return coinLevelProgressTotalEntity;
    }

    public String getIDSignIcon() {
        return iDSignIcon;
    }

    public boolean isGetIDSign() {
        return getIDSign;
    }

    public int getChargeCoins() {
        return chargeCoins;
    }

    public CoinLevelStatusRuleEntity getCoinLevelStatusRuleEntity() {
        return coinLevelStatusRuleEntity;
    }

    public List<String> getRuleList() {
        return ruleList;
    }
}
