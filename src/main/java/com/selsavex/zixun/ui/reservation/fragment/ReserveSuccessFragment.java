/*
 * Shows the reservation success screen. When the bottom button is pressed, it opens the link
 * passed in through newInstance and closes the hosting activity.
 */
package com.selsavex.zixun.ui.reservation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.BaseContainerFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.UrlRouter2;

public class ReserveSuccessFragment extends BaseContainerFragment {

    @BindView(R.id.text_view)
    TextView mTextView;

    private String url;

    public static ReserveSuccessFragment newInstance(String url){
        Bundle args = new Bundle();
        ReserveSuccessFragment userSuccessFragment = new ReserveSuccessFragment();
        args.putString("extra_url", url);
        userSuccessFragment.setArguments(args);
        return userSuccessFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing link becomes an empty string, which drawLottery treats as nothing to open.
        url = getArguments().getString("extra_url", "");
    }

    @Override
    public void initView() {
        mTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_success, 0,0);
    }

    @Override
    public void initData() {

    }

    @OnClick(R.id.bottom_btn)
    void drawLottery() {
        // With an empty link the button does nothing and the screen stays open; otherwise the link
        // is opened through UrlRouter2 before the activity finishes.
        if(!TextUtils.isEmpty(url)) {
            UrlRouter2.open(getContext(), url);
            getActivity().finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reserve_success;
    }
}
