/*
 * A collect (favorite) toggle view that sends entity type 13. Requests run through RxJava on the
 * io scheduler and are observed on the main thread, so the success handlers can update views
 * directly. Adding, and cancelling through the confirm dialog, change collectState only after the
 * server reports success. With needCheck off, cancelling sets the state to 0 and notifies the
 * listener immediately, and the success handler sets the state and notifies again. On server or
 * network failure a toast appears and the state stays as it was.
 */
package com.selsavex.zixun.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.zixun.ApiClient;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.AppSchedulers;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.DialogManager;
import com.selsavex.zixun.ErrorConsumer;
import com.selsavex.zixun.IoScheduler;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ResultConsumer;
import com.selsavex.zixun.ToastUtils;
import com.selsavex.zixun.model.BaseEntity;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.HashMap;

/**
 * 收藏按钮
 * 调用[CollectBtn#bind(String, int)]初始化布局状态
 * 调用[CollectBtn#setCollectTexts(String, String)]可修改收藏与未收藏状态文字
 * 调用[CollectBtn#setCollectChangeListener]可设置收藏状态改变的回调事件
 */

public class CollectBtn extends LinearLayout {

    /**
     * Sent as entity_id in both the collect and cancel requests.
     */
    private String entityId;
    private CollectChangeListener changeListener;
    private int layoutId = R.layout.layout_collect_btn_default;
    private TextView textView;
    /**
     * The view with id ly in the inflated layout. It may be null when a custom layout lacks it,
     * which setGravityMode checks for.
     */
    private LinearLayout gravityLayout;
    private View container;
    private View iconView;
    /**
     * Only 1 counts as collected. Unlike the follow button, this is set mostly from server
     * results.
     */
    private int collectState;
    private boolean showIcon;
    private boolean needCheck = true;

    String collectedText = "已收藏";
    String collectText = "收藏";

    public interface CollectChangeListener {
        void onCollectChanged(String entityId, int newState);
    }

    public CollectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CollectBtn);
        // The styleable indexes are the reverse of AttentionBtn's: 0 is the layout and 1 is the
        // text size.
        layoutId = typedArray.getResourceId(0, layoutId);
        View view = inflate(context, layoutId, this);
        // The text size is read in px with a 12sp default and converted back to sp for
        // setTextSize.
        float collectSize = DensityUtils.pxToSp(
                typedArray.getDimension(1,
                        DensityUtils.spToPx(12)));
        textView = view.findViewById(R.id.tv_collect);
        gravityLayout = view.findViewById(R.id.ly);
        textView.setTextSize(collectSize);
        container = (View) textView.getParent();
        iconView = view.findViewById(R.id.icon_plus);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCollectClick();
            }
        });
        typedArray.recycle();
    }

    /**
     * Applies Gravity flags to the ly layout. Nothing happens when the layout has no view with
     * that id.
     */
    public void setGravityMode(int mode){
        if (gravityLayout!=null){
            gravityLayout.setGravity(mode);
        }
    }

    public synchronized void onCollectClick() {
        if (!AppPrefs.isLoggedIn()) {
            //跳转登录界面
            getContext().startActivity(LoginByPhoneActivity.createIntent(getContext()));
            return;
        }
        if (collectState == 1) {
            //取消收藏
            if (needCheck) {
                // Confirming only starts cancelCollect. Dismissing the dialog, redrawing and
                // notifying happen in the request's success handler, so on failure the dialog
                // stays open.
                DialogManager.showDialog(getContext(),
                        "确定要取消收藏该用户？", "", "取消收藏", "不",
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancelCollect();
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getDialog().dismiss();
                            }
                        }, false);
            } else {
                // The state changes before the request here. This branch never redraws, so the
                // view shows the old state until the request succeeds.
                collectState = 0;
                cancelCollect();
                if (changeListener != null) {
                    changeListener.onCollectChanged(entityId, collectState);
                }
            }

        } else {
            //添加收藏
            addCollect();
        }
    }

    /**
     * 初始化View
     *
     * @param entityId    对象ID
     * @param collectState 收藏状态，0:未收藏，1:已收藏
     */
    public void bind(String entityId, int collectState) {
        this.entityId = entityId;
        this.collectState = collectState;
        refreshView();
    }

    private void refreshView() {
        if (collectState == 1) {
            container.setSelected(true);
            textView.setSelected(true);

            if (showIcon) {
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }

            textView.setText(collectedText);
        } else {
            container.setSelected(false);
            textView.setSelected(false);
            textView.setText(collectText);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }


    /**
     * 设置收藏和未收藏时的文本显示
     *
     * @param collectedText 收藏文本
     * @param collectText   未收藏时文本
     */
    public void setCollectTexts(String collectedText, String collectText) {
        this.collectedText = collectedText;
        this.collectText = collectText;

        refreshView();
    }

    /**
     * The parameters carry no state. Collect and cancel are told apart by endpoint, and
     * entity_type is always 13.
     */
    public HashMap<String, Object> getFollowParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("entity_id",entityId);
        params.put("entity_type",13);
        return params;
    }

    /**
     * 收藏状态变化回调(对象ID和新的状态值)
     */
    public void setCollectChangeListener(CollectChangeListener listener) {
        this.changeListener = listener;
    }

    public void setNeedCheck(boolean needCheck) {
        this.needCheck = needCheck;
    }

    private void addCollect() {
        ApiClient.getApi().collect(getFollowParams())
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BaseEntity>() {

                    @Override
                    public void accept(BaseEntity response) throws Exception {
                        // When isSuccess is false, only a toast is shown and collectState keeps
                        // its previous value.
                        if (response.isSuccess()) {
                            collectState = 1;
                            refreshView();
                            if (changeListener!=null){
                                changeListener.onCollectChanged(entityId,collectState);
                            }
                        } else {
                            ToastUtils.showToast("收藏失败成功");
                        }
                    }

                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error error) {
                        // Network or parse errors leave the state and the view unchanged.
                        ToastUtils.showToast("网络异常");
                    }
                });
    }

    private void cancelCollect() {
        ApiClient.getApi().cancelCollect(getFollowParams())
                .subscribeOn(IoScheduler.io())
                .observeOn(AppSchedulers.mainThread(), true)
                .subscribe(new ResultConsumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity response) throws Exception {
                        if (response.isSuccess()) {
                            collectState = 0;
                            // This closes the confirm dialog that led to this request. That
                            // happens only on success.
                            DialogManager.getDialog().dismiss();
                            refreshView();
                            if (changeListener!=null){
                                changeListener.onCollectChanged(entityId,collectState);
                            }
                        } else {
                            ToastUtils.showToast("取消收藏失败");
                        }
                    }
                }, new ErrorConsumer() {
                    @Override
                    public void onError(Error error) {
                        ToastUtils.showToast("网络异常");
                    }
                });
    }

}
