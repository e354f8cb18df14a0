/*
 * Holds the extra_reward part of the task center: today's score as an int, a list of RewardBean
 * and rule lines, all filled by Gson and read through getters.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The extra rewards, today's score and their rules. */
public class ExtraRewardEntity {
    @SerializedName("today_score")
    private int todayScore;
    @SerializedName("reward_list")
    private List<RewardBean> rewardList;
    @SerializedName("extra_rule")
    private List<String> extraRule;

    public int getTodayScore() {
        return todayScore;
    }

    public List<RewardBean> getRewardList() {
        return rewardList;
    }

    public List<String> getExtraRule() {
        return extraRule;
    }
}
