/*
 * Shows the outcome of an identity verification submission, picked by an int status. A status of
 * -1 shows the pending-review icon and text, 0 shows the rejected state with a button that calls
 * the host's onSecondaryAction, and 1 shows success; other values keep the layout as inflated. The
 * status comes from newInstance and is saved in and restored from instance state. The host
 * activity must implement ActionCallback, or onAttach throws.
 */
package com.selsavex.zixun.ui.task.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.selsavex.zixun.R;
import com.selsavex.zixun.StatusBarUtil2;
import com.selsavex.zixun.DensityUtils;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.ActionCallback;

public class AuthenticResultFragment extends BaseContainerFragment {

    @BindView(R.id.view)
    View mStatusBarView;
    @BindView(com.quavavo.o2o.pro.R.id.image_view)
    ImageView mStatusIv;
    @BindView(R.id.text_view1)
    TextView mStatusTv;
    @BindView(R.id.text_view2)
    TextView mPromptTv;
    @BindView(R.id.bottom_btn)
    TextView mModifyBtn;

    /**
     * Set in onAttach from the host context and used by the modify button's click.
     */
    private ActionCallback callback;

    private int status;

    /**
     * The status goes into a field, not the fragment arguments, so onSaveInstanceState and
     * onCreate are what keep it across recreation.
     */
    public static AuthenticResultFragment newInstance(int status) {
        AuthenticResultFragment fragment = new AuthenticResultFragment();
        fragment.setStatus(status);
        return fragment;
    }

    @OnClick(R.id.click_container)
    void back() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Keeps the current value as the default when the saved bundle has no status key.
            status = savedInstanceState.getInt("status", status);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("status", status);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ActionCallback fails here with a ClassCastException
            // whose message names the package.
            callback = (ActionCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getPackageName()
                    + "must implement AuthenticOptCallBack");
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        // From KITKAT up, the status bar placeholder is shown at the exact status bar height, so
        // the content sits below the bar when immersive mode is turned on at the end of this
        // method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mStatusBarView = findViewByIdInRoot(R.id.view);
            mStatusBarView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = mStatusBarView.getLayoutParams();
            layoutParams.height = DensityUtils.getStatusBarHeight(getContext());
            mStatusBarView.setLayoutParams(layoutParams);
        }
        if (status == -1) {
            mStatusIv.setImageResource(R.drawable.icon_auditing);
            mStatusTv.setText("提交成功，请等待管理员审核！");
            mPromptTv.setText("预计2~3个工作日审核完毕，审核结果会短信通知到您注册的手机上");
            mPromptTv.setVisibility(View.VISIBLE);
        } else if (status == 0) {
            mStatusIv.setImageResource(R.drawable.icon_audit_failed);
            mStatusTv.setText("抱歉，你的信息未通过审核");
            mModifyBtn.setVisibility(View.VISIBLE);
            // The button is shown and wired only for status 0, so it stays in its inflated state
            // for the other cases.
            mModifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and end calls to MethodInfo wrap the callback, so the click is
                    // reported around the host action.
                    MethodInfo.onClickEventEnter(v, AuthenticResultFragment.class);
                    callback.onSecondaryAction();
                    MethodInfo.onClickEventEnd();
                }
            });
        } else if (status == 1) {
            mStatusIv.setImageResource(R.drawable.icon_audit_success);
            mStatusTv.setText("恭喜，您的身份信息验证成功");
        }
        StatusBarUtil2.setImmersive(getActivity(), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_authentic_result;
    }
}
