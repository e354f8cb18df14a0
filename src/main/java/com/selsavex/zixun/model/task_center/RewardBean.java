/*
 * One entry of ExtraRewardEntity's reward_list, filled by Gson and read-only afterwards.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;

/** An extra reward of the task center: how much of it was gained and its limit. */
public class RewardBean {
    @SerializedName("reward_name")
    private String rewardName;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("reward_tip")
    private String rewardTip;
    /**
     * reward_count, gain_count and max_count are separate ints; nothing here derives one from
     * another or keeps gain_count within max_count.
     */
    @SerializedName("reward_count")
    private int rewardCount;
    @SerializedName("gain_count")
    private int gainCount;
    @SerializedName("max_count")
    private int maxCount;
    /**
     * is_limit arrives as an int, not a boolean, so callers compare its value themselves;
     * limit_tips is the text sent alongside it.
     */
    @SerializedName("is_limit")
    private int isLimit;
    @SerializedName("limit_tips")
    private String limitTips;

    public String getRewardName() {
        return rewardName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getRewardTip() {
        return rewardTip;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public int getGainCount() {
        return gainCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public String getLimitTips() {
        return limitTips;
    }
}
