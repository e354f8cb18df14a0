/*
 * One task row, listed by both DailyTaskEntity and NewBieTaskEntity. Gson fills each field, and
 * only getters are exposed.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;

/** A task of the task center: its progress, reward and button. */
public class TaskBean {
    @SerializedName("task_name")
    private String taskName;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("task_tip")
    private String taskTip;
    @SerializedName("button_text")
    private String buttonText;
    /**
     * finish_count and total_count are kept as sent, so a caller showing progress such as 2 of 5
     * reads both; no ratio is computed here.
     */
    @SerializedName("finish_count")
    private int finishCount;
    @SerializedName("total_count")
    private int totalCount;
    /**
     * status is a raw int, and its values are not mapped in this class.
     */
    @SerializedName("status")
    private int status;

    public String getTaskName() {
        return taskName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTaskTip() {
        return taskTip;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStatus() {
        return status;
    }
}
