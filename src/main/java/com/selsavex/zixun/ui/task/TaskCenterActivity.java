/*
 * Shows the task center screen: the user's profile, level and coin balance, a daily sign-in strip,
 * daily tasks, extra rewards and newbie tasks, and lets the user claim rewards and toggle a
 * sign-in reminder. On every onResume, loadTaskDetail runs, and its success callback fills the
 * header and hands each section present in the response to its bind method. Each bind method
 * builds a fresh BaseQuickAdapter over the server list and stores rule text for the rule dialogs.
 * Before a claim, taskId is set; the claim then goes through the presenter, and a successful claim
 * with a result reloads the whole detail, as does the return of any screen opened with request
 * code 2000. State is shared through fields: pushEnabled mirrors the switch, signedIn gates the
 * sign-in button, and the rule strings feed the dialogs.
 */
package com.selsavex.zixun.ui.task;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.ExtraBonusRuleFragment;
import com.selsavex.zixun.MyApp;
import androidx.core.app.NotificationManagerCompat;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.ResourceUtils;
import com.selsavex.zixun.SignInRuleFragment;
import com.selsavex.zixun.TaskCenterContract;
import com.selsavex.zixun.TaskCenterPresenter;
import com.selsavex.zixun.TaskRuleFragment;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.task_center.DailySignInEntity;
import com.selsavex.zixun.model.task_center.DailyTaskEntity;
import com.selsavex.zixun.model.task_center.ExtraRewardEntity;
import com.selsavex.zixun.model.task_center.NewBieTaskEntity;
import com.selsavex.zixun.model.task_center.RewardBean;
import com.selsavex.zixun.model.task_center.SignInBean;
import com.selsavex.zixun.model.task_center.TaskBean;
import com.selsavex.zixun.model.task_center.TaskCenterDetailEntity;
import com.selsavex.zixun.ui.base.BaseActivity;
import com.selsavex.zixun.ui.coin.detail.CoinDetailActivity;
import com.selsavex.zixun.ui.coin.intro.CoinIntroActivity;
import com.selsavex.zixun.ui.community.ForumActivity;
import com.selsavex.zixun.ui.user.MobileBindingActivity;
import com.selsavex.zixun.ui.withdraw.WithdrawActivity;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaPortraitView;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;
import com.selsavex.zixun.widget.recycler.LinearItemDecoration;

import java.util.HashMap;

/**
 * Implements the task center view of TaskCenterContract; every server call goes through the
 * presenter with an anonymous RemoteResultListener whose failure branch does nothing.
 */
public class TaskCenterActivity extends BaseActivity<TaskCenterPresenter>
        implements TaskCenterContract.TaskCenterView {

    @BindView(R.id.portrait)
    JiaPortraitView mPortrait;
    @BindView(R.id.nick_name)
    TextView mNickName;
    @BindView(R.id.level_tv)
    TextView mLevelTv;
    @BindView(R.id.text_view1)
    TextView mNextLevel;
    @BindView(R.id.coin_tv)
    TextView mCoinTv;
    @BindView(R.id.balance_tv)
    TextView mBalanceTv;
    @BindView(R.id.recycler_view1)
    RecyclerView mSignInRv;
    @BindView(R.id.text_view3)
    TextView mSignInDes;
    @BindView(R.id.recycler_view2)
    RecyclerView mTaskRv;
    @BindView(R.id.progress_bar)
    ProgressBar mTaskProgress;
    @BindView(R.id.recycler_view3)
    RecyclerView mRewardRv;
    @BindView(R.id.loading_view)
    JiaLoadingView mLoadingView;
    @BindView(R.id.linear_layout2)
    LinearLayout mLinearLayout2;
    @BindView(com.quavavo.o2o.pro.R.id.image_view)
    ImageView mHookIv;
    /**
     * Same view that bindSignIn looks up again by R.id.text_view5; it starts as +10 and shows the
     * sign-in coin value while the user has not signed in.
     */
    @BindView(R.id.text_view5)
    TextView mIntegralTv;
    @BindView(R.id.linear_layout3)
    ViewGroup mAddIntegralBtn;
    @BindView(R.id.ly_sign)
    LinearLayout mLySign;

    @BindView(R.id.recycler_view4)
    RecyclerView mNewBieRv;
    /**
     * Its selected state always follows pushEnabled, set both after each load and after each
     * toggle.
     */
    @BindView(R.id.switch_btn)
    ImageButton mSwitchBtn; //关/开

    /**
     * Coin count from the last successful load; it is only written and displayed here.
     */
    private long qeekaCoins;

    /**
     * Kept so the previous listener can be removed before a new one is added on each rebind;
     * without removal every reload would stack another listener and one tap would fire once per
     * load.
     */
    private RecyclerView.OnItemTouchListener taskItemListener;
    private RecyclerView.OnItemTouchListener newbieItemListener;

    /**
     * Holds the server push status after each load and the local toggle after each tap on the
     * switch.
     */
    private boolean pushEnabled;
    /**
     * Rule strings stay null until a load delivers a non-empty rule list; a later load with an
     * empty list keeps the old text, and a dialog opened before any load receives null.
     */
    private String signInRule;
    private String taskRule;
    private String extraRule;
    /**
     * Set to a fixed id just before a claim and returned under task_id by getPageParams; null
     * until the first claim.
     */
    private String taskId;
    /**
     * Gates the sign-in button: true once the server reports signStatus 1.
     */
    private boolean signedIn;
    private int signDays;
    /**
     * Adapter position of the row dated 今日, overwritten whenever that row is bound.
     */
    private int todayPosition = 0;

    public static Intent createIntent(Context context) {
        return new Intent(context, TaskCenterActivity.class);
    }

    /**
     * Nick name, portrait and next-level text all open the coin intro; each rule dialog receives
     * the rule text captured by the latest bind that carried rules.
     */
    @OnClick({R.id.linear_layout2, R.id.nick_name, R.id.portrait, R.id.text_view1, R.id.text_view2, R.id.text_view6, R.id.text_view8
    })
    void showRulesFragment(View view) {
        switch (view.getId()) {
            case R.id.nick_name:
            case R.id.portrait:
            case R.id.text_view1:
                startActivity(CoinIntroActivity.createIntent(getContext2()));
                break;
            case R.id.linear_layout2:
                startActivity(WithdrawActivity.newIntent(getContext2()));
                break;
            case R.id.text_view2:
                SignInRuleFragment.newInstance(signInRule).show(getSupportFragmentManager(), "sign_in");
                break;
            case R.id.text_view6:
                TaskRuleFragment.newInstance(taskRule).show(getSupportFragmentManager(), "task");
                break;
            case R.id.text_view8:
                ExtraBonusRuleFragment.newInstance(extraRule).show(getSupportFragmentManager(), "bonus");
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.switch_btn)
    void onOff() {
        // Turning on needs system notification permission; without it the flag and switch stay off
        // and only a toast asking to enable notifications in system settings appears. Turning off
        // needs no check.
        if (!pushEnabled) {
            if (NotificationManagerCompat.from(MyApp.getInstance()).areNotificationsEnabled()) {
                // Flag and switch flip before the request is sent, so the switch changes even if
                // the call fails; the next load resets both from the server's push status.
                pushEnabled = !pushEnabled;
                mSwitchBtn.setSelected(pushEnabled);
                enablePushReminder();
            } else
                ToastUtils.showToast("添加提醒失败\n请在系统设置中开启通知权限");
        } else {
            pushEnabled = !pushEnabled;
            mSwitchBtn.setSelected(pushEnabled);
            disablePushReminder();
        }
    }

    /**
     * Sends status 1 through requestSubmit; success only shows a toast and failure does nothing.
     */
    private void enablePushReminder() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", 1);
        presenter.requestSubmit(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(BaseEntity entity) {
                ToastUtils.showToast("签到提醒已打开");
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        }, param);
    }

    /**
     * Mirror of enablePushReminder with status 0.
     */
    private void disablePushReminder() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("status", 0);
        presenter.requestSubmit(new RemoteCallbacks.RemoteResultListener<BaseEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(BaseEntity entity) {
                ToastUtils.showToast("签到提醒已关闭");
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        }, param);
    }

    @Override
    public void initGestureDetector() {
        setTitleText(getString(R.string.task_center));
        setNavIcon(ResourceUtils.getDrawable(this, R.drawable.ic_back_nav));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click handler here sits between onClickEventEnter and onClickEventEnd so
                // the tracing calls bracket the real work.
                MethodInfo.onClickEventEnter(v, TaskCenterActivity.class);
                finish();
                MethodInfo.onClickEventEnd();
            }
        });

        ((ViewGroup) mCoinTv.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TaskCenterActivity.class);
                // The coin count's parent row, not the text itself, is the tap target for coin
                // details.
                startActivity(CoinDetailActivity.createIntent(getContext2()));
                MethodInfo.onClickEventEnd();
            }
        });

        // The withdraw row is hidden and the sign-in block gets a 15dp top margin, converted to
        // pixels with dp2px; the params object is set back so the change is applied.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLySign.getLayoutParams();
        mLinearLayout2.setVisibility(View.GONE);
        layoutParams.setMargins(0, DensityUtils.dp2px(15.0F), 0, 0);
        mLySign.setLayoutParams(layoutParams);

        // Fixed size tells RecyclerView that adapter changes do not resize the list itself.
        mSignInRv.setHasFixedSize(true);

        mTaskRv.setHasFixedSize(true);
        mTaskRv.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp4, 1));

        mRewardRv.setHasFixedSize(true);
        mRewardRv.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp4, 1));

        // Placeholder; bindSignIn overwrites it with the real sign-in coin while not signed in and
        // leaves it as is once signed in.
        mIntegralTv.setText("+10");

        //每日签到
        mAddIntegralBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Once signed in the button does nothing; otherwise taskId becomes 01 before the
                // claim so getPageParams reports it.
                if (!signedIn) {
                    taskId = "01";
                    claimTaskReward();
                }
            }
        });

        mNewBieRv.setHasFixedSize(true);
        mNewBieRv.addItemDecoration(new LinearItemDecoration(getResources(), R.color.color_white, R.dimen.dp4, 1));
    }

    @Override
    public void initData() {
        // loadTaskDetail dereferences presenter, so this must run before onResume.
        presenter = new TaskCenterPresenter(this);
    }

    @Override
    public void onResume() {
        // Reloading on every resume refreshes balances and task states after returning from any
        // opened screen; the ActivityInfo calls bracket the resume for tracing.
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        loadTaskDetail();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    private void loadTaskDetail() {
        presenter.requestTaskDetail(new RemoteCallbacks.RemoteResultListener<TaskCenterDetailEntity, Error>() {

            @Override
            public void onRemoteResultSuccess(TaskCenterDetailEntity result) {
                // The loading view is hidden only on success; the failure callback is empty, so
                // after a failed first load it stays visible.
                mLoadingView.setVisibility(View.GONE);
                if (result.getResult() != null) {
                    // An empty nick name or photo URL leaves the previous value instead of
                    // blanking it.
                    if (!TextUtils.isEmpty(result.getResult().getNickName()))
                        mNickName.setText(result.getResult().getNickName());
                    if (!TextUtils.isEmpty(result.getResult().getPhotoUrl()))
                        mPortrait.setPortraitUrl(result.getResult().getPhotoUrl());
                    // The ring shows only when the level equals exactly V5.
                    mPortrait.setShowRing("V5".equals(result.getResult().getLevel()));
                    mLevelTv.setText(result.getResult().getLevel());
                    // With nextLevel V3 and nextLevelCoins 120 the text reads 距离V3等级还差120.
                    mNextLevel.setText(String.format("距离%s等级还差%d", result.getResult().getNextLevel(),
                            result.getResult().getNextLevelCoins()));
                    qeekaCoins = result.getResult().getQeekaCoins();
                    mCoinTv.setText(String.valueOf(qeekaCoins));
                    // Two-decimal formatting: freeCash 12.5 shows ¥12.50.
                    mBalanceTv.setText(String.format("¥%.2f", result.getResult().getFreeCash()));
                    // Push status 1 means on and any other value means off; this overwrites any
                    // local toggle.
                    pushEnabled = result.getResult().getPushStatus() == 1;
                    mSwitchBtn.setSelected(pushEnabled);

                    // Each section is rebound only when present. A missing section keeps what the
                    // previous load showed, but a missing newbie section is hidden.
                    if (result.getResult().getDailyLogs() != null)
                        bindSignIn(result.getResult().getDailyLogs());
                    if (result.getResult().getDailyTask() != null)
                        bindDailyTask(result.getResult().getDailyTask());
                    if (result.getResult().getExtraReward() != null)
                        bindExtraReward(result.getResult().getExtraReward());
                    if (result.getResult().getNewbieTask() != null) {
                        bindNewbieTask(result.getResult().getNewbieTask());
                    } else {
                        ((ViewGroup) mNewBieRv.getParent()).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    /**
     * Claims the coin for whatever taskId the caller set; the detail is reloaded only when the
     * response carries a result, so a null result leaves the screen unchanged.
     */
    private void claimTaskReward() {
        presenter.requestCoin(new RemoteCallbacks.RemoteResultListener<CoinResult, Error>() {

            @Override
            public void onRemoteResultSuccess(CoinResult result) {
                if (result.getResult() != null) {
                    loadTaskDetail();
                }
            }

            @Override
            public void onRemoteResultFail(Error error) {
            }
        });
    }


    private void claimNewbieReward() {
        // Shows the loading dialog, then calls requestCoinAgain; any success reloads the detail,
        // even with a null result.
        showProgress();
        presenter.requestCoinAgain(new RemoteCallbacks.RemoteResultListener<CoinResult, Error>() {
            @Override
            public void onRemoteResultSuccess(CoinResult result) {
                loadTaskDetail();
            }

            @Override
            public void onRemoteResultFail(Error error) {

            }
        });
    }

    private void bindSignIn(DailySignInEntity dailySignInEntity) {
        // Joins rule lines with newlines and no trailing one, so [A, B, C] becomes A\nB\nC; a null
        // or empty list keeps the earlier signInRule.
        if (dailySignInEntity.getDailyLogsRule() != null && !dailySignInEntity.getDailyLogsRule().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < dailySignInEntity.getDailyLogsRule().size(); ++i) {
                stringBuilder.append(dailySignInEntity.getDailyLogsRule().get(i));
                if (i != dailySignInEntity.getDailyLogsRule().size() - 1)
                    stringBuilder.append("\n");
            }
            signInRule = stringBuilder.toString();
        }
        signDays = dailySignInEntity.getSignDays();
        // Only signStatus 1 counts as signed in; any other value is treated as not signed.
        signedIn = dailySignInEntity.getSignStatus() == 1;
        if (dailySignInEntity.getSignStatus() == 1) {
            mHookIv.setVisibility(View.VISIBLE);
            // The resource string is parsed as HTML, with the sign coin and sign days as its
            // format arguments.
            mSignInDes.setText(Html.fromHtml(getString(R.string.has_sign_in_prompt, dailySignInEntity.getSignCoin(), dailySignInEntity.getSignDays())));
        } else {
            mHookIv.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_view5)).setText(String.format("+%d", dailySignInEntity.getSignCoin()));
            mSignInDes.setText(R.string.continue_log_get_more);
        }

        // A null or empty log list keeps the previous adapter, so the old rows stay shown.
        if (dailySignInEntity.getLogs() != null && !dailySignInEntity.getLogs().isEmpty()) {

            // A new adapter is built over the server list on each load that has logs.
            mSignInRv.setAdapter(new BaseQuickAdapter<SignInBean, BaseViewHolder>(R.layout.grid_row_sign_in_item_layout, dailySignInEntity.getLogs()) {
                @Override
                protected void convert(BaseViewHolder holder, SignInBean item) {
                    TextView rowName = (TextView) holder.getView(R.id.row_name);
                    rowName.setText(String.format("+%d", item.getCoinValue()));
                    rowName.setSelected(item.getStatus() == 1);

                    TextView rowTime = (TextView) holder.getView(R.id.row_time);
                    // The today row is always selected whatever its status; other rows are
                    // selected only when their status is 1.
                    if ("今日".equals(item.getDate())) {
                        todayPosition = holder.getAdapterPosition();
                        rowTime.setSelected(true);
                        rowTime.setText("今日");
                    } else {
                        rowTime.setSelected(item.getStatus() == 1);
                        rowTime.setText(item.getDate());
                    }

                    // row_icon is visible for status 1 and gone otherwise; setting it both ways on
                    // every bind resets recycled views.
                    holder.setGone(R.id.row_icon, item.getStatus() == 1);
                }
            });
        }
    }

    private void bindDailyTask(DailyTaskEntity taskEntity) {
        // Same join as in bindSignIn, stored into taskRule.
        if (taskEntity.getTaskRule() != null && !taskEntity.getTaskRule().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < taskEntity.getTaskRule().size(); ++i) {
                stringBuilder.append(taskEntity.getTaskRule().get(i));
                if (i != taskEntity.getTaskRule().size() - 1)
                    stringBuilder.append("\n");
            }
            taskRule = stringBuilder.toString();
        }
        // Max is set before progress because ProgressBar clamps progress to max; with 2 finished
        // of 5 the bar sits at 2/5 and the label reads 2/5.
        mTaskProgress.setMax(taskEntity.getTotalCount());
        mTaskProgress.setProgress(taskEntity.getFinishedCount());
        ((TextView) findViewById(R.id.text_view7)).setText(String.format("%d/%d", taskEntity.getFinishedCount(), taskEntity.getTotalCount()));
        // A null or empty task list keeps the old adapter and its listener.
        if (taskEntity.getTaskList() != null && !taskEntity.getTaskList().isEmpty()) {
            mTaskRv.setAdapter(new BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.list_row_task_item_layout, taskEntity.getTaskList()) {
                @Override
                protected void convert(BaseViewHolder helper, TaskBean item) {
                    ((JiaSimpleDraweeView) helper.getView(R.id.row_image)).setImageUrl(item.getIconUrl());
                    helper.setText(R.id.row_name, item.getTaskName());

                    TextView rowBtn = (TextView) helper.getView(R.id.row_count);
                    rowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gold_coin, 0, 0, 0);
                    rowBtn.setText("+" + item.getTaskTip());

                    helper.setProgress(R.id.row_progress, item.getFinishCount(), item.getTotalCount());
                    helper.setText(R.id.row_tag, Html.fromHtml(mContext.getString(R.string.task_progress_format,
                            item.getFinishCount(), item.getTotalCount())));
                    // The done icon is visible only for status 1.
                    helper.setGone(R.id.row_icon, item.getStatus() == 1);

                    TextView rowBtn2 = (TextView) helper.getView(R.id.row_btn);
                    // Only status 0 rows show the button and register it for child clicks; for any
                    // other status it is gone and cannot be tapped.
                    if (item.getStatus() == 0) {
                        helper.addOnClickListener(R.id.row_btn);
                        rowBtn2.setVisibility(View.VISIBLE);
                        rowBtn2.setText(item.getButtonText());
                    } else {
                        rowBtn2.setVisibility(View.GONE);
                    }
                }
            });

            // Drops the listener from the previous load before adding the new one.
            if (null != taskItemListener) {
                mTaskRv.removeOnItemTouchListener(taskItemListener);
            }

            taskItemListener = new OnItemChildClickListener() {
                @Override
                public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Every row's button opens the forum with request 2000, whichever task it
                    // belongs to; the position is not used.
                    if (view.getId() == R.id.row_btn) {
                        startActivityForResult(ForumActivity.createIntent(getContext2()), 2000);
                    }
                }
            };

            mTaskRv.addOnItemTouchListener(taskItemListener);
        }
    }

    private void bindExtraReward(ExtraRewardEntity extraRewardEntity) {
        // Same join as in bindSignIn, stored into extraRule.
        if (extraRewardEntity.getExtraRule() != null && !extraRewardEntity.getExtraRule().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < extraRewardEntity.getExtraRule().size(); ++i) {
                stringBuilder.append(extraRewardEntity.getExtraRule().get(i));
                if (i != extraRewardEntity.getExtraRule().size() - 1)
                    stringBuilder.append("\n");
            }
            extraRule = stringBuilder.toString();
        }
        ((TextView) findViewById(R.id.text_view9)).setText(extraRewardEntity.getTodayScore() > 0
                ? String.format("今日已获得%d分", extraRewardEntity.getTodayScore()) : "今日尚未获得奖励");
        if (extraRewardEntity.getRewardList() != null && !extraRewardEntity.getRewardList().isEmpty()) {
            mRewardRv.setAdapter(new BaseQuickAdapter<RewardBean, BaseViewHolder>(R.layout.list_row_award_item_layout, extraRewardEntity.getRewardList()) {

                @Override
                protected void convert(BaseViewHolder helper, RewardBean item) {
                    ((JiaSimpleDraweeView) helper.getView(R.id.row_image)).setImageUrl(item.getIconUrl());
                    helper.setText(R.id.row_name, item.getRewardName());

                    TextView textView = (TextView) helper.getView(R.id.row_count);
                    // The count label is shown only when the reward was obtained at least once.
                    if (item.getRewardCount() > 0) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(String.format("已获%d次", item.getRewardCount()));
                    } else {
                        textView.setVisibility(View.GONE);
                    }

                    TextView rowDes = (TextView) helper.getView(R.id.row_des);
                    rowDes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gold_coin, 0, 0, 0);
                    rowDes.setText("+" + item.getRewardTip());

                    // row_progress is visible when isLimit is 1 and gone otherwise.
                    helper.setGone(R.id.row_progress, item.getIsLimit() == 1);
                    // Non-empty limitTips replaces the progress text and leaves the bar untouched;
                    // otherwise gainCount 2 of maxCount 3 sets the bar to 2/3 and formats the tag
                    // with the same numbers.
                    if (!TextUtils.isEmpty(item.getLimitTips()))
                        helper.setText(R.id.row_tag, item.getLimitTips());
                    else {
                        helper.setProgress(R.id.row_progress, item.getGainCount(), item.getMaxCount());
                        helper.setText(R.id.row_tag, Html.fromHtml(mContext.getString(R.string.task_progress_format,
                                item.getGainCount(), item.getMaxCount())));
                    }
                }
            });
        }
    }

    private void bindNewbieTask(NewBieTaskEntity newBieTaskEntity) {
        if (newBieTaskEntity.getTaskList() != null && !newBieTaskEntity.getTaskList().isEmpty()) {
            // The section shows only if at least one task has a status other than 1: statuses [1,
            // 1] hide it, while [1, 0] show it with both rows.
            boolean isHasData = false;
            for (TaskBean taskBean : newBieTaskEntity.getTaskList()) {
                if (taskBean.getStatus() != 1) {
                    isHasData = true;
                    break;
                }
            }

            if (isHasData) {
                ((ViewGroup) mNewBieRv.getParent()).setVisibility(View.VISIBLE);
                mNewBieRv.setAdapter(new BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.list_row_newbie_task_item_layout,
                        newBieTaskEntity.getTaskList()) {
                    @Override
                    protected void convert(BaseViewHolder helper, TaskBean item) {
                        ((JiaSimpleDraweeView) helper.getView(R.id.row_image)).setImageUrl(item.getIconUrl());
                        helper.setText(R.id.row_name, item.getTaskName());

                        TextView rowBtn = (TextView) helper.getView(R.id.row_count);
                        rowBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gold_coin, 0, 0, 0);
                        rowBtn.setText("+" + item.getTaskTip());

                        TextView rowBtn2 = (TextView) helper.getView(R.id.row_btn);
                        // The button appears whenever buttonText is non-empty, regardless of
                        // status; what a tap does depends on status in the listener below.
                        if (!TextUtils.isEmpty(item.getButtonText())) {
                            helper.addOnClickListener(R.id.row_btn);
                            rowBtn2.setVisibility(View.VISIBLE);
                            rowBtn2.setText(item.getButtonText());
                        } else {
                            rowBtn2.setVisibility(View.GONE);
                        }
                    }
                });

                // Drops the listener from the previous load before adding the new one.
                if (null != newbieItemListener) {
                    mNewBieRv.removeOnItemTouchListener(newbieItemListener);
                }

                newbieItemListener = new OnItemChildClickListener() {
                    @Override
                    public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // The id, null and type checks guard the cast before the item is read.
                        if (view.getId() == R.id.row_btn && null != adapter.getItem(position) && adapter.getItem(position) instanceof TaskBean) {
                            TaskBean taskBean = (TaskBean) adapter.getItem(position);
                            // Status -1 with the exact name 绑定手机 opens mobile binding with request
                            // 2000; status -1 with any other name does nothing.
                            if (taskBean.getStatus() == -1) { //绑定手机
                                if (!TextUtils.isEmpty(taskBean.getTaskName())) {
                                    if ("绑定手机".equals(taskBean.getTaskName())) {
                                        startActivityForResult(MobileBindingActivity.createIntent(getContext2()), 2000);
                                    }
                                }

                            } else if (taskBean.getStatus() == 0) { //领取奖励
                                // Status 0 sets taskId to 09 and claims; every other status is
                                // ignored.
                                taskId = "09";
                                claimNewbieReward();
                            }
                        }
                    }
                };
                mNewBieRv.addOnItemTouchListener(newbieItemListener);
            } else {
                ((ViewGroup) mNewBieRv.getParent()).setVisibility(View.GONE);
            }
        } else {
            ((ViewGroup) mNewBieRv.getParent()).setVisibility(View.GONE);
        }
    }

    @Override
    public HashMap getPageParams() {
        HashMap hashMap = new HashMap();
        hashMap.put("entity_id", 1);
        hashMap.put("entity_type", 13);
        hashMap.put("task_id", taskId);
        return hashMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 2000 reloads, whatever resultCode; both the forum and mobile
        // binding launches use 2000.
        if (requestCode == 2000) {
            loadTaskDetail();
        }
    }

    @Override
    public void showProgress() {
        showLoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    public String getPageName() {
        return "page_renwuzhongxin";
    }
}
