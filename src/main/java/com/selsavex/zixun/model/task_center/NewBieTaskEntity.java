package com.selsavex.zixun.model.task_center;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The tasks of a new user. */
public class NewBieTaskEntity {
    @SerializedName("task_list")
    private List<TaskBean> taskList;

    public List<TaskBean> getTaskList() {
        return taskList;
    }
}
