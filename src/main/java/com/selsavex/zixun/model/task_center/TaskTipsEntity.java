/*
 * Parses a reply whose result key holds one TaskTipsBean: the user's name, photo, level string,
 * coin count as an int and a list of tip strings. All of it is filled by Gson and read through
 * getters, and a missing result key leaves the bean null.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.List;

/** The reward of a finished task. */
public class TaskTipsEntity extends BaseEntity {
    /** The user who earned it, their level, the coins and the tips to show. */
    public static class TaskTipsBean {
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("photo_url")
        private String photoUrl;
        @SerializedName("level")
        private String level;
        @SerializedName("qeeka_coins")
        private int qeekaCoins;
        /**
         * tip_list is kept as plain strings in the order sent.
         */
        @SerializedName("tip_list")
        private List<String> tipList;

        public String getNickName() {
            return nickName;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getLevel() {
            return level;
        }

        public int getQeekaCoins() {
            return qeekaCoins;
        }

        public List<String> getTipList() {
            return tipList;
        }
    }

    @SerializedName("result")
    private TaskTipsBean result;

    public TaskTipsBean getResult() {
        return result;
    }
}
