package com.selsavex.zixun;

import android.text.TextUtils;

import com.selsavex.zixun.ui.task.base.BaseRuleDescriptionFragment;

public class TaskRuleFragment extends BaseRuleDescriptionFragment {

    /**
     * The description is stored here and read later by initContent.
     */
    public static TaskRuleFragment newInstance(String description) {
        TaskRuleFragment taskRuleFragment = new TaskRuleFragment();
        taskRuleFragment.setDescription(description);
        return taskRuleFragment;
    }

    @Override
    public void initContent() {
        this.mTitle.setText(R.string.task_rule_title);
        // A null or empty description falls back to the built-in task rule text.
        if (!TextUtils.isEmpty(this.description)) {
            this.mDes.setText(this.description);
        } else {
            this.mDes.setText(R.string.task_rule_des);
        }
    }
}
