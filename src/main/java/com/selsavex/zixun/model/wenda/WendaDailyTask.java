/*
 * Gson fills the user's day on the Q&A home, a nickname, answer and waiting counts and today's and
 * total points; absent keys read 0 or null.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;

/** The user's answering tasks of the day on the Q&A home. */
public class WendaDailyTask {
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("answer_count")
    private int answerCount;
    @SerializedName("wait_answer_count")
    private int waitAnswerCount;
    /**
     * pointToday and totalPoint are separate parsed values; this class does not add one into the
     * other.
     */
    @SerializedName("point_today")
    private int pointToday;
    @SerializedName("total_point")
    private int totalPoint;

    public String getNickName() {
        return nickName;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public int getWaitAnswerCount() {
        return waitAnswerCount;
    }

    public int getPointToday() {
        return pointToday;
    }

    public int getTotalPoint() {
        return totalPoint;
    }
}
