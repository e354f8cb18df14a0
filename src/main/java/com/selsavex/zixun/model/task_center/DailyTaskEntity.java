/*
 * Holds the daily tasks as Gson reads them: finished and total counts, a list of TaskBean and rule
 * lines. TaskCenterBean reaches it through daily_task.
 */
package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The day's tasks with their progress and rules. */
public class DailyTaskEntity {
    @SerializedName("finished_count")
    private int finishedCount;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("task_list")
    private List<TaskBean> taskList;
    @SerializedName("task_rule")
    private List<String> taskRule;

    public int getFinishedCount() {
        return finishedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<TaskBean> getTaskList() {
        return taskList;
    }

    public List<String> getTaskRule() {
        return taskRule;
    }
}
