/*
 * A like button that holds a voted flag and a count. A click from a logged-in user flips voted,
 * adjusts the count, sends a vote or unvote request, reports the entity type and new count to the
 * listener, and redraws. The view itself is the Retrofit callback, and onResponse only shows a
 * coin toast. After each click the listener can disable the view when setVoteClickCanNoUse(true)
 * was set and the user is logged in, so such a button accepts a single click.
 */
package com.selsavex.zixun.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilio.sdk.agent.engine.external.Retrofit2Instrumentation;
import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.TimeUtils;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点赞按钮
 * 调用[VoteBtn#bind(String, int, int, boolean)]初始化布局状态
 * 调用[VoteBtn#setVoteChangeListener]可设置点赞状态改变的回调事件
 */

public class VoteBtn extends LinearLayout implements Callback<CoinEntity> {


    /**
     * 已登录时点击后禁用按钮，不让再操作
     */
    boolean voteClickDisabled;

    private boolean voted;
    /**
     * Never pushed below zero by a cancel; see the guard in onVoteClick.
     */
    private int voteCount;

    private String entityId;
    private int entityType;
    private VoteChangeListener changeListener;
    private int layoutId = R.layout.layout_vote_btn_default;
    private TextView textView;
    private View iconView;


    public interface VoteChangeListener {
        void onVoteChanged(int entityType, int newVoteCount);
    }

    public VoteBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoteBtn);
        // Index 0 can supply a custom layout, which must contain tv_vote and icon_vote. Index 1 is
        // the text size, with an 11sp default.
        layoutId = typedArray.getResourceId(0, layoutId);
        View view = inflate(context, layoutId, this);
        float collectSize = DensityUtils.pxToSp(
            typedArray.getDimension(1,
                DensityUtils.spToPx(11)));
        textView = view.findViewById(R.id.tv_vote);
        textView.setTextSize(collectSize);
        iconView = view.findViewById(R.id.icon_vote);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vote is handled before the enable check, so the first click still counts and
                // the view is disabled only afterwards.
                onVoteClick();
                if (AppPrefs.isLoggedIn()) {
                    if (voteClickDisabled){
                        setEnabled(false);
                    } else {
                        setEnabled(true);
                    }
                } else {
                    setEnabled(true);
                }
            }
        });
        typedArray.recycle();
    }

    /**
     * When passed true, the view is disabled after the first click from a logged-in user.
     */
    public void setVoteClickCanNoUse(boolean isEnable) {
        this.voteClickDisabled = isEnable;
    }

    public synchronized void onVoteClick() {
        if (!AppPrefs.isLoggedIn()) {
            //跳转登录界面
            getContext().startActivity(LoginByPhoneActivity.createIntent(getContext()));
            return;
        }
        if (voted) {
            //取消点赞
            voted = !voted;
            // This keeps the count at zero in edge cases. For example, bind with voted true and
            // count 0, then click: voted becomes false and the count stays 0.
            if (voteCount > 0) {
                voteCount--;
            }
            cancelVote();
        } else {
            //添加点赞
            voted = !voted;
            voteCount++;
            addVote();
        }
        // The listener receives the entity type and the new count, not the entity id. It runs
        // before the request's result is known.
        if (changeListener != null) {
            changeListener.onVoteChanged(this.entityType, this.voteCount);
        }
        refreshView();
    }

    /**
     * 初始化View
     *
     * @param entityId   点赞的ID
     * @param entityType 点赞的类型
     * @param voteCount  点赞数量
     * @param voted      点赞状态，false:未点赞，true:已点赞
     */
    public void bind(String entityId, int entityType, int voteCount, boolean voted) {
        this.entityId = entityId;
        this.entityType = entityType;
        this.voteCount = voteCount;
        this.voted = voted;
        refreshView();
    }

    private void refreshView() {
        textView.setSelected(voted);
        iconView.setSelected(voted);
        // Zero or a negative count shows the fixed 点赞 label. Any positive count is shown through
        // TimeUtils.formatCount.
        if (voteCount <= 0) {
            textView.setText("点赞");
        } else {
            textView.setText(TimeUtils.formatCount(voteCount));
        }
    }

    /**
     * The same parameters are used for vote and unvote; the endpoint tells them apart.
     */
    public HashMap<String, Object> getVoteParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id", entityId);
        params.put("entity_type", entityType);
        return params;
    }

    @Override
    public void onResponse(Call<CoinEntity> call, Response<CoinEntity> response) {
        if (response.body() != null) {
            CoinEntity coinEntity = response.body();
            // The coin toast appears only when the response has a body and a positive coin amount.
            if (coinEntity != null && coinEntity.getCoin() > 0) {
                ToastUtils.showCoinToast("点赞成功", (int) coinEntity.getCoin());
            }
        }
    }

    @Override
    public void onFailure(Call<CoinEntity> call, Throwable t) {

    }

    public void setVoteChangeListener(VoteChangeListener listener) {
        this.changeListener = listener;
    }

    private void addVote() {
        // The request is queued asynchronously with this view as the callback, so its result
        // arrives in onResponse or onFailure.
        Call<CoinEntity> call = ApiClient.getApi().vote(getVoteParams());
        if (call instanceof Call) {
            Retrofit2Instrumentation.enqueue((retrofit2.Call) call, this);
        } else {
            call.enqueue(this);
        }
    }

    private void cancelVote() {
        Call<CoinEntity> call = ApiClient.getApi().unvote(getVoteParams());
        if (call instanceof Call) {
            Retrofit2Instrumentation.enqueue((retrofit2.Call) call, this);
        } else {
            call.enqueue(this);
        }

    }

}
