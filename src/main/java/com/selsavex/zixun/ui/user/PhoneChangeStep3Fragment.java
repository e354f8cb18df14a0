/*
 * Shows the newly bound phone number with its middle digits masked, posts a PhoneChangedEvent, and
 * runs a once-per-second countdown on tvFinish that finishes the host activity when it reaches
 * zero. initView() reads the number from the arguments set by newInstance() and starts
 * countdownTask on handler. onDestroy() removes that task and nulls handler so the loop stops, and
 * tapping tvFinish finishes at once.
 */
package com.selsavex.zixun.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.EventBus;
import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.PhoneChangedEvent;

/**
 * 完成
 */
public class PhoneChangeStep3Fragment extends BaseContainerFragment {

    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.tv_finish)
    TextView tvFinish;

    Handler handler = new Handler();

    String mobile;

    int countdown = 3;

    public static PhoneChangeStep3Fragment newInstance(String mobile) {
        PhoneChangeStep3Fragment fragment = new PhoneChangeStep3Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phone_change_step3;
    }
    @Override
    public void initView() {
        mobile = getArguments().getString("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            StringBuffer stringBuffer = new StringBuffer();
            // Needs at least 7 characters: for 13812345678 this shows 138****5678.
            stringBuffer.append("您的当前绑定手机：")
                    .append(mobile.substring(0, 3))
                    .append("****")
                    .append(mobile.substring(7));

            tvBindPhone.setText(stringBuffer.toString());

            // post() rather than postDelayed(), so 完成(3) appears at once; no countdown runs when
            // the number is empty.
            handler.post(countdownTask);
        }

        // Posted whether or not a number was passed.
        EventBus.getInstance().post(new PhoneChangedEvent());
    }

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {

            if (countdown <= 0) {
                tvFinish.setText(String.format("完成", countdown));
                // handler is null only once onDestroy() has run.
                if (handler != null) {
                    getActivity().finish();
                }
            } else {
                tvFinish.setText(String.format("完成(%d)", countdown));
            }
            // The task reschedules itself before decrementing, so the ticks show 3, 2, 1, then
            // finish at 0.
            handler.postDelayed(this, 1000);
            countdown--;

        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            handler = null;
        }
    }

    @OnClick(R.id.tv_finish)
    public void onViewClicked() {
        getActivity().finish();
    }
}
