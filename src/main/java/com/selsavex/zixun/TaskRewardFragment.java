/*
 * Bottom-sheet dialog that shows a reward summary from a TaskTipsBean: avatar, nickname, level,
 * coin count and a multi-line prompt. The bean arrives through newInstance and is kept in a plain
 * field, so it must be set before onViewCreated reads it. Both buttons send clicks to this
 * fragment's onClick, which dispatches by view id.
 */
package com.selsavex.zixun;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.model.task_center.TaskTipsEntity;
import com.selsavex.zixun.ui.task.TaskCenterActivity;

public class TaskRewardFragment extends JiaBottomSheetDialogFragment implements View.OnClickListener {
    private JiaSimpleDraweeView avatarView;
    private TextView levelView;
    private TextView nickNameView;
    private TextView coinView;
    private TextView promptView;
    /**
     * Supplied by newInstance and read in onViewCreated to fill every view.
     */
    private TaskTipsEntity.TaskTipsBean taskTips;

    public static TaskRewardFragment newInstance(TaskTipsEntity.TaskTipsBean taskTipsBean) {
        TaskRewardFragment taskRewardFragment = new TaskRewardFragment();
        taskRewardFragment.setTaskTips(taskTipsBean);
        return taskRewardFragment;
    }

    private void setTaskTips(TaskTipsEntity.TaskTipsBean taskTipsBean) {
        this.taskTips = taskTipsBean;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without attaching to the container, because the fragment machinery adds the
        // returned view itself.
        return layoutInflater.inflate(R.layout.fragment_task_reward, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.avatarView = (JiaSimpleDraweeView) view.findViewById(R.id.portrait);
        this.avatarView.setImageUrl(this.taskTips.getPhotoUrl());
        this.nickNameView = (TextView) view.findViewById(R.id.nick_name);
        this.nickNameView.setText(this.taskTips.getNickName());
        this.levelView = (TextView) view.findViewById(R.id.level_tv);
        this.levelView.setText(this.taskTips.getLevel());
        this.coinView = (TextView) view.findViewById(R.id.coin_text);
        this.coinView.setText(String.valueOf(this.taskTips.getQeekaCoins()));
        this.promptView = (TextView) view.findViewById(R.id.prompt_text);
        // Joins the tips with newlines, with none after the last; for example, tips "a" and "b"
        // become "a\nb". A null or empty list leaves the prompt text unchanged.
        if (!(this.taskTips.getTipList() == null || this.taskTips.getTipList().isEmpty())) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < this.taskTips.getTipList().size(); i++) {
                stringBuilder.append(this.taskTips.getTipList().get(i));
                if (i != this.taskTips.getTipList().size() - 1) {
                    stringBuilder.append("\n");
                }
            }
            this.promptView.setText(stringBuilder);
        }
        // Registering the fragment as listener routes both clicks through the id switch below.
        view.findViewById(R.id.bottom_btn).setOnClickListener(this);
        view.findViewById(R.id.close_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The markers bracket the whole switch, so every branch, including an unmatched id,
        // reaches onClickEventEnd.
        MethodInfo.onClickEventEnter(view, TaskRewardFragment.class);
        switch (view.getId()) {
            // The bottom button starts the task center before calling dismiss(). The close icon only
            // calls dismiss().
            case R.id.bottom_btn:
                startActivity(TaskCenterActivity.createIntent(getContext()));
                dismiss();
                break;
            case R.id.close_icon:
                dismiss();
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Supplies the dialog style resource used for this bottom sheet.
     */
    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogStyle;
    }
}
