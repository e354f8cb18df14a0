/*
 * Can come from Gson through MessageTypeListEntity or be built with the constructor from a type, a
 * value and a latest message. The latest message, its time and the unread count have setters, so a
 * row can be updated in place after it is made.
 */
package com.selsavex.zixun.model.user;

import com.google.gson.annotations.SerializedName;

/** A kind of message in the message box (system, forum, knowledge...) with its latest message. */
public class MessageTypeEntity {
    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("latest_msg")
    private String latestMsg;
    @SerializedName("last_time")
    private String lastTime;
    @SerializedName("unread_count")
    private int unreadCount;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(String latestMsg) {
        this.latestMsg = latestMsg;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }


    /**
     * The constructor leaves lastTime null and unreadCount 0 until their setters run.
     */
    public MessageTypeEntity(String type, String value, String latestMsg) {
        this.type = type;
        this.value = value;
        this.latestMsg = latestMsg;
    }
}
