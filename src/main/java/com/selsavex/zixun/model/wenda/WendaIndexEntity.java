/*
 * Gson builds the Q&A home from one payload: a banner list, an answerer list of AnswerUser, a
 * WendaDailyTask and one recommended WendaEntity. Any part missing from the JSON stays null, so
 * each getter's result must be checked before use.
 */
package com.selsavex.zixun.model.wenda;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;
import java.util.ArrayList;

/** The Q&A home: banners, answerers, the user's tasks and a recommended question. */
public class WendaIndexEntity extends BaseEntity {
    @SerializedName("banners")
    private ArrayList<WendaBanner> banners;
    @SerializedName("answer_users")
    private ArrayList<AnswerUser> answerUsers;
    @SerializedName("daily_task")
    private WendaDailyTask dailyTask;
    @SerializedName("question_rcmd")
    private WendaEntity questionRcmd;

    public ArrayList<WendaBanner> getBanners() {
        return banners;
    }

    public ArrayList<AnswerUser> getAnswerUsers() {
        return answerUsers;
    }

    public WendaDailyTask getDailyTask() {
        return dailyTask;
    }

    public WendaEntity getQuestionRcmd() {
        return questionRcmd;
    }
}
