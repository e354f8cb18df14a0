/*
 * Gson model of the user's forum card, read from snake_case keys. Ints read 0, black reads false
 * and strings stay null when their keys are missing.
 */
package com.selsavex.zixun.model.forum;

import com.google.gson.annotations.SerializedName;

/** The user's forum card: level, coins, counts and tasks left. */
public class InfoForumEntity {
    @SerializedName("account_name")
    private String accountName;
    @SerializedName("photo_url")
    private String photoUrl;
    @SerializedName("level")
    private String level;
    @SerializedName("next_level")
    private String nextLevel;
    /**
     * Level fields come as strings while the coin fields are ints, so the next level's name and
     * its coin figure arrive separately.
     */
    @SerializedName("next_level_coins")
    private int nextLevelCoins;
    @SerializedName("current_coins")
    private int currentCoins;
    /**
     * Read from qeeka_coins, a coin count kept apart from current_coins.
     */
    @SerializedName("qeeka_coins")
    private int qeekaCoins;
    @SerializedName("honor_count")
    private int honorCount;
    @SerializedName("note_count")
    private int noteCount;
    /**
     * Post and support counts, from note_count and support_count.
     */
    @SerializedName("support_count")
    private int supportCount;
    @SerializedName("attentioned_count")
    private int attentionedCount;
    /**
     * Count of unfinished tasks, from un_finish_task.
     */
    @SerializedName("un_finish_task")
    private int unFinishTask;
    /**
     * An int status code passed through unchanged.
     */
    @SerializedName("verify_status")
    private int verifyStatus;
    /**
     * The only boolean; false when black is absent.
     */
    @SerializedName("black")
    private boolean black;

    public String getAccountName() {
        return accountName;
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

    public int getCurrentCoins() {
        return currentCoins;
    }

    public int getQeekaCoins() {
        return qeekaCoins;
    }

    public int getHonorCount() {
        return honorCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getAttentionedCount() {
        return attentionedCount;
    }

    public int getUnFinishTask() {
        return unFinishTask;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public boolean isBlack() {
        return black;
    }
}
