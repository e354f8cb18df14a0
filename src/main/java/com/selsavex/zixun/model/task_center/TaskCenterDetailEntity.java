/*
 * Parses the task center reply, whose result key holds one TaskCenterBean. That bean carries the
 * user's profile, coin and cash figures, and four nested sections that Gson fills as
 * DailySignInEntity, DailyTaskEntity, ExtraRewardEntity and NewBieTaskEntity. These nested types
 * are the same ones other replies use, so changing one affects those replies too. Every field has
 * a getter only, so values come from parsing, and a missing key leaves its section null.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The task center: the user, their coins and cash, and each kind of task. */
public class TaskCenterDetailEntity extends BaseEntity {
    /** The user's part of the task center. */
    public static class TaskCenterBean {
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("photo_url")
        private String photoUrl;
        /**
         * level and next_level are strings while next_level_coins is an int; no level arithmetic
         * is done here.
         */
        @SerializedName("level")
        private String level;
        @SerializedName("next_level")
        private String nextLevel;
        @SerializedName("next_level_coins")
        private int nextLevelCoins;
        @SerializedName("qeeka_coins")
        private int qeekaCoins;
        /**
         * free_cash is the only double in the bean; the coin figures are ints.
         */
        @SerializedName("free_cash")
        private double freeCash;
        @SerializedName("push_status")
        private int pushStatus;
        @SerializedName("daily_logs")
        private DailySignInEntity dailyLogs;
        @SerializedName("daily_task")
        private DailyTaskEntity dailyTask;
        @SerializedName("extra_reward")
        private ExtraRewardEntity extraReward;
        @SerializedName("newbie_task")
        private NewBieTaskEntity newbieTask;

        public String getNickName() {
            return nickName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getLevel() {
            return level;
        }

        public String getNextLevel() {
            return nextLevel;
        }

        public int getNextLevelCoins() {
            return nextLevelCoins;
        }

        public int getQeekaCoins() {
            return qeekaCoins;
        }

        public double getFreeCash() {
            return freeCash;
        }

        public int getPushStatus() {
            return pushStatus;
        }

        public DailySignInEntity getDailyLogs() {
            return dailyLogs;
        }

        public DailyTaskEntity getDailyTask() {
            return dailyTask;
        }

        public ExtraRewardEntity getExtraReward() {
            return extraReward;
        }

        public NewBieTaskEntity getNewbieTask() {
            return newbieTask;
        }
    }

    @SerializedName("result")
    private TaskCenterBean result;

    public TaskCenterBean getResult() {
        return result;
    }
}
