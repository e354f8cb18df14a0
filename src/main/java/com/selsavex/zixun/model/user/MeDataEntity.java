/*
 * Gson fills the me page's figures: balances and descriptions as strings, counts as ints. There
 * are no setters, so the values come only from parsing.
 */
package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;
import com.selsavex.zixun.model.BaseEntity;

/** The counts and balances of the user's "me" page. */
public class MeDataEntity extends BaseEntity {
    /**
     * The three balances are strings, so they are shown as sent, with no number parsing here.
     */
    @SerializedName("balance")
    private String balance;
    @SerializedName("materials_balance")
    private String materialsBalance;
    @SerializedName("decoration_balance")
    private String decorationBalance;
    /**
     * The desc fields are text lines for the card, order, reservation and comment entries.
     */
    @SerializedName("card_desc")
    private String cardDesc;
    @SerializedName("order_desc")
    private String orderDesc;
    @SerializedName("reservation_desc")
    private String reservationDesc;
    @SerializedName("comment_desc")
    private String commentDesc;
    /**
     * The four counts default to 0 when their keys are missing.
     */
    @SerializedName("favourites_count")
    private int favouritesCount;
    @SerializedName("forum_message_count")
    private int forumMessageCount;
    @SerializedName("follow_count")
    private int followCount;
    @SerializedName("my_question_count")
    private int myQuestionCount;

    public String getBalance() {
        return balance;
    }

    public String getMaterialsBalance() {
        return materialsBalance;
    }

    public String getDecorationBalance() {
        return decorationBalance;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getReservationDesc() {
        return reservationDesc;
    }

    public String getCommentDesc() {
        return commentDesc;
    }

    public int getFavouritesCount() {
        return favouritesCount;
    }

    public int getForumMessageCount() {
        return forumMessageCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getMyQuestionCount() {
        return myQuestionCount;
    }
}
