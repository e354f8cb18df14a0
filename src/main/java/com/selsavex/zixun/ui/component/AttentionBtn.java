/*
 * A follow toggle view. The constructor inflates a layout and sets the text size, and bind sets
 * the target id and the state. Each click flips followState, tells the listener, sends a follow or
 * unfollow request and redraws through refreshView. The view itself is the Retrofit callback for
 * both requests: onResponse only shows a coin toast, and onFailure flips the state back. Users who
 * are not logged in are sent to phone login, and unfollowing first asks for confirmation through
 * DialogManager unless setNeedCheck(false) was called.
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
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.task_center.CoinEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注按钮
 * 调用[AttentionBtn#bind(String, int)]初始化布局状态
 * 调用[AttentionBtn#setFollowTexts(String, String)]可修改关注与未关注状态机文字
 * 调用[AttentionBtn#setAttentionChangeListener]可设置关注状态改变的回调事件
 */

public class AttentionBtn extends LinearLayout implements Callback<CoinEntity> {

    /**
     * Follow toggle. followState is 0 for not followed and 1 for followed. Local state changes
     * before the request is sent, and a request that fails to reach the server reverts it.
     */
    private String attentionId;
    /**
     * Called after every local state change, including the revert in onFailure.
     */
    private FollowChangeListener changeListener;
    private int layoutId = R.layout.layout_attention_btn_default;
    private TextView textView;
    private View container;
    private View iconView;
    /**
     * Only the value 1 counts as followed. Any other value takes the not-followed branch in both
     * onFollowClick and refreshView.
     */
    private int followState;
    /**
     * Matters only in the followed state. When not followed, the icon is always shown. Setting it
     * does not redraw, so it takes effect at the next refreshView.
     */
    private boolean showIcon;
    /**
     * When true, unfollowing waits for the user to confirm in a dialog.
     */
    private boolean needCheck = true;

    String followedText = "已关注";
    String followText = "关注";

    public interface FollowChangeListener {
        void onFollowChanged(int newState);
    }

    public AttentionBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AttentionBtn);
        // Styleable index 1 can supply a custom layout; the default is kept when it is absent. Any
        // layout used must contain tv_attention and icon_plus.
        layoutId = typedArray.getResourceId(1, layoutId);
        View view = inflate(context, layoutId, this);
        // Index 0 is read as a pixel dimension, with 12sp converted to px as the default. It is
        // converted back to sp because setTextSize(float) expects sp.
        float fontSize = DensityUtils.pxToSp(
                typedArray.getDimension(0,
                        DensityUtils.spToPx(12)));
        textView = view.findViewById(R.id.tv_attention);
        textView.setTextSize(fontSize);
        // The text's parent receives the selected state, so its background can follow the follow
        // state.
        container = (View) textView.getParent();
        iconView = view.findViewById(R.id.icon_plus);
        // The listener is on the inflated root, so a tap anywhere on the button toggles it.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onFollowClick();
            }
        });
        typedArray.recycle();
    }

    /**
     * synchronized serializes clicks on this instance. The dialog callbacks run later, outside the
     * lock.
     */
    public synchronized void onFollowClick() {
        if (!AppPrefs.isLoggedIn()) {
            //跳转登录界面
            getContext().startActivity(LoginByPhoneActivity.createIntent(getContext()));
            return;
        }
        if (followState == 1) {
            //取消关注
            if (needCheck) {
                // In this branch the state changes only when the user taps the confirm button. The
                // refreshView at the end of the method then redraws the unchanged state.
                DialogManager.showDialog(getContext(),
                        "确定要取消关注该用户？", "", "取消关注", "不",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The state is set to 0 before cancelFollow because
                                // getFollowParams sends followState as "type", so the unfollow
                                // request carries type 0.
                                followState = 0;
                                cancelFollow();
                                DialogManager.getDialog().dismiss();
                                refreshView();
                                //属性变化回调
                                if (changeListener != null) {
                                    changeListener.onFollowChanged(followState);
                                }
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDialog().dismiss();
                            }
                        }, false);
            } else {
                followState = 0;
                cancelFollow();
                if (changeListener != null) {
                    changeListener.onFollowChanged(followState);
                }
            }

        } else {
            //添加关注
            followState = 1;
            // followState is already 1 here, so the follow request is sent with type 1.
            addFollow();
            if (changeListener != null) {
                changeListener.onFollowChanged(followState);
            }
        }
        refreshView();
    }

    /**
     * 初始化View
     *
     * @param attentionId    关注的ID
     * @param attentionState 关注状态，0:未关注，1:已关注
     */
    public void bind(String attentionId, int attentionState) {
        this.attentionId = attentionId;
        this.followState = attentionState;
        refreshView();
    }

    private void refreshView() {
        if (followState == 1) {
            container.setSelected(true);
            textView.setSelected(true);

            if (showIcon) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            textView.setText(followedText);
        } else {
            container.setSelected(false);
            textView.setSelected(false);
            textView.setText(followText);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }


    /**
     * 设置关注和未关注时的文本显示
     *
     * @param followedText 关注文本
     * @param followText   未关注时文本
     */
    public void setFollowTexts(String followedText, String followText) {
        this.followedText = followedText;
        this.followText = followText;

        refreshView();
    }

    /**
     * "type" mirrors the current followState, so the state must be updated before this is called.
     */
    public HashMap<String, Object> getFollowParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("attention_id", attentionId);
        params.put("type", followState);
        return params;
    }

    @Override
    public void onResponse(Call<CoinEntity> call, Response<CoinEntity> response) {
        if (response.body() != null) {
            CoinEntity coinEntity = response.body();
            // The toast appears only when the server grants a positive coin amount.
            if (coinEntity.getCoin() > 0) {
                ToastUtils.showCoinToast("关注成功", (int) coinEntity.getCoin());
            }
        }
    }

    @Override
    public void onFailure(Call<CoinEntity> call, Throwable t) {
        // Flipping restores the state from before the click. For example, a follow click set 1 and
        // a failed request sets it back to 0, redraws, and reports 0 to the listener.
        followState = followState == 1 ? 0 : 1;
        refreshView();
        if (changeListener != null) {
            changeListener.onFollowChanged(followState);
        }
    }

    /**
     * 关注状态变化回调(新的状态值)
     */
    public void setAttentionChangeListener(FollowChangeListener listener) {
        this.changeListener = listener;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    private void addFollow() {
        // The request is queued asynchronously with this view as the callback, so onResponse or
        // onFailure handles the outcome.
        Call<CoinEntity> call = ApiClient.getApi().follow(getFollowParams());
        if (call instanceof Call) {
            Retrofit2Instrumentation.enqueue((retrofit2.Call) call, this);
        } else {
            call.enqueue(this);
        }
    }

    private void cancelFollow() {
        Call<CoinEntity> call = ApiClient.getApi().unfollow(getFollowParams());
        if (call instanceof Call) {
            Retrofit2Instrumentation.enqueue((retrofit2.Call) call, this);
        } else {
            call.enqueue(this);
        }
    }

}
