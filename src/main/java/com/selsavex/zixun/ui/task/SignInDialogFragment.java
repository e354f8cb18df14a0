/*
 * Presents the daily sign-in dialog for a DailySignInEntity passed to newInstance, along with an
 * optional OnSignInListener. initData creates the presenter and reads the entity's sign status to
 * pick the title and choose between the sign-in button and the check mark. It also fills the
 * recycler with the entity's daily logs. Tapping the sign-in button calls presenter.requestCoin,
 * and a result with a non-null getResult() notifies the listener, switches the dialog to its
 * signed state and marks the today row. entity must be set before initData, which reads it without
 * a null check.
 */
package com.selsavex.zixun.ui.task;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteCallbacks;
import com.selsavex.zixun.TaskCenterContract;
import com.selsavex.zixun.TaskCenterPresenter;
import com.selsavex.zixun.model.task_center.CoinResult;
import com.selsavex.zixun.model.task_center.DailySignInEntity;
import com.selsavex.zixun.model.task_center.SignInBean;
import com.selsavex.zixun.widget.listener.NoDoubleClickListener;

import java.util.HashMap;

public class SignInDialogFragment extends BaseLayoutFragment<TaskCenterPresenter> implements TaskCenterContract.TaskCenterView {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.linear_layout2)
    View mSignInView;

    @BindView(com.quavavo.o2o.pro.R.id.image_view)
    View mHookView;

    @BindView(com.quavavo.o2o.pro.R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.text_view)
    TextView integralTv;

    /**
     * Set only through newInstance. Both initData and the success callback read its sign-day
     * count.
     */
    private DailySignInEntity entity;

    /**
     * True when the loaded sign status is 1, and set to true after a successful grant.
     */
    private boolean signedToday;

    private OnSignInListener listener;

    /**
     * Adapter position of the log row dated "今日", recorded while that row is bound. It stays 0
     * until such a row is bound, and the success callback updates the row at whatever position
     * this holds.
     */
    private int todayPosition = 0;

    /**
     * Host callback, run after a non-null grant result and before the dialog changes its own
     * views.
     */
    public interface OnSignInListener {
        void onSignedIn();
    }

    public static SignInDialogFragment newInstance(DailySignInEntity entity, OnSignInListener listener) {
        SignInDialogFragment fragment = new SignInDialogFragment();
        fragment.setListener(listener);
        fragment.setEntity(entity);
        return fragment;
    }

    @OnClick(R.id.click_container)
    void close(){
        dismiss();
    }

    private void setEntity(DailySignInEntity entity) {
        this.entity = entity;
    }

    public void setListener(OnSignInListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        // Tells the recycler that its size does not depend on the adapter contents, so single-row
        // changes such as notifyItemChanged after sign-in do not relayout the whole list.
        mRecyclerView.setHasFixedSize(true);
    }



    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.4f;
        layoutParams.width = ((int) getResources().getDimension(R.dimen.dp245));
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //设置背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(layoutParams);
    }

    @Override
    public void initData() {
        // A new presenter is created on each initData call; submitSignIn relies on it being there.
        presenter = new TaskCenterPresenter(this);

        // Any status other than 1 counts as unsigned. For example, 0 shows the "每日签到" title, the
        // coin amount as "+N" and the clickable sign-in view, while 1 shows the streak count and
        // the check mark.
        signedToday = entity.getSignStatus() == 1;

        if (signedToday) {
            mTitle.setText(String.format("已连续签到%d天", entity.getSignDays()));
            mHookView.setVisibility(View.VISIBLE);
            mSignInView.setVisibility(View.GONE);
        } else {
            mTitle.setText("每日签到");
            integralTv.setText(String.format("+%d", entity.getSignCoin()));
            mHookView.setVisibility(View.GONE);
            mSignInView.setVisibility(View.VISIBLE);
            mSignInView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    submitSignIn();
                }
            });
        }

        // With null or empty logs no adapter is set, and the success callback's null check then
        // skips the row update.
        if (null != entity.getLogs() && false == entity.getLogs().isEmpty()) {
            mRecyclerView.setAdapter(new BaseQuickAdapter<SignInBean, BaseViewHolder>(R.layout.grid_row_sign_in_item_layout, entity.getLogs()) {

                @Override
                public void convert(BaseViewHolder helper, SignInBean item) {
                    bindSignInItem(helper, item);
                }

                protected void bindSignInItem(BaseViewHolder baseViewHolder, SignInBean signInBean) {
                    // The connector lines are hidden at the two ends. With 7 logs, position 0 has
                    // no front line and position 6 has no end line, so lines only join
                    // neighbouring days.
                    baseViewHolder.setVisible(R.id.front_line, baseViewHolder.getAdapterPosition() != 0);
                    baseViewHolder.setVisible(R.id.end_line, baseViewHolder.getAdapterPosition() != getItemCount() - 1);
                    // 签到点，尺寸变化处理
                    TextView textView = baseViewHolder.getView(R.id.row_name);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.width = DensityUtils.dp2px(29);
                    layoutParams.height = DensityUtils.dp2px(29);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(11);
                    textView.setText(String.format("+%d", signInBean.getCoinValue()));
                    // Status 1 marks a day as signed: the coin circle and the date turn selected
                    // and the small icon shows. Any other status hides the icon.
                    textView.setSelected(signInBean.getStatus() == 1);

                    TextView timeView = baseViewHolder.getView(R.id.row_time);
                    timeView.setTextSize(11);
                    // The today row is found by its date string and is always drawn selected, even
                    // before the user signs in.
                    if ("今日".equals(signInBean.getDate())) {
                        timeView.setSelected(true);
                        timeView.setText("今日");
                        todayPosition = baseViewHolder.getAdapterPosition();
                    } else {
                        timeView.setSelected(signInBean.getStatus() == 1);
                        timeView.setText(signInBean.getDate());
                    }

                    ImageView imageView = baseViewHolder.getView(R.id.row_icon);
                    FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                    iconParams.width = DensityUtils.dp2px(9);
                    iconParams.height = DensityUtils.dp2px(9);
                    imageView.setLayoutParams(iconParams);
                    imageView.setVisibility(signInBean.getStatus() == 1 ? View.VISIBLE : View.GONE);
                }
            });
        }

    }

    private void submitSignIn() {
        presenter.requestCoin(new RemoteCallbacks.RemoteResultListener() {
            @Override
            public void onRemoteResultSuccess(Object data) {
                onCoinGranted((CoinResult) data);
            }

            @Override
            public void onRemoteResultFail(Object error) {
                onCoinFailed((Error) error);
            }

            // A null getResult() returns early, so the listener and the views change only when
            // there is an actual grant.
            public void onCoinGranted(CoinResult coinGranted) {

                if (null == coinGranted.getResult()) {
                    return;
                }

                if (null != listener) {
                    listener.onSignedIn();
                }

                signedToday = true;
                mSignInView.setVisibility(View.GONE);
                mHookView.setVisibility(View.VISIBLE);
                // The entity is not refreshed, so the streak shown is the loaded count plus one;
                // for example, 3 loaded days display as 4.
                mTitle.setText(String.format("已连续签到%d天", entity.getSignDays() + 1));

                if (null != mRecyclerView.getAdapter()) {
                    if (mRecyclerView.getAdapter() instanceof BaseQuickAdapter) {
                        try {
                            // Sets today's status to 1 on the adapter's own list item and redraws
                            // only that row. Any exception here is printed, and the dialog stays
                            // in its signed state.
                            if (((BaseQuickAdapter) mRecyclerView.getAdapter()).getItem(todayPosition) != null) {
                                if (((BaseQuickAdapter) mRecyclerView.getAdapter()).getItem(todayPosition) instanceof SignInBean) {
                                    ((SignInBean) ((BaseQuickAdapter) mRecyclerView.getAdapter()).getItem(todayPosition)).setStatus(1);
                                    mRecyclerView.getAdapter().notifyItemChanged(todayPosition);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // On failure nothing changes, so the sign-in view stays visible and can be tapped
            // again.
            public void onCoinFailed(Error error) {
            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sign_in_dialog;
    }

    /**
     * Returns the same fixed values on every call; none of them come from entity.
     */
    @Override
    public HashMap getPageParams() {
        HashMap hashMap = new HashMap();

        hashMap.put("entity_id", 1);
        hashMap.put("entity_type", 13);
        hashMap.put("task_id", "01");

        return hashMap;
    }
}
