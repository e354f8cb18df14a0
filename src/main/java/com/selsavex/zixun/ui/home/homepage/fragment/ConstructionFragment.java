/*
 * Shows a dialog-style fragment that greets a logged-in user by nickname, with a greeting picked
 * from the current hour. The close button dismisses it, and the bottom button's handler is empty.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.BaseLayoutFragment;
import com.selsavex.zixun.R;

import java.util.Calendar;

public class ConstructionFragment extends BaseLayoutFragment {
    @BindView(R.id.nick_name)
    TextView nameTv;

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        if (AppPrefs.isLoggedIn()) {
            // %1$s takes the nickname and %2$s the time-of-day greeting; nothing is set when
            // logged out.
            nameTv.setText(String.format("%1$s，%2$s！", AppPrefs.getUser().getNike_name(), formatGreeting()));
        }
    }

    /**
     * Picks the greeting by hour of day: 0–10 morning, 11–12 noon, 13–17 afternoon, 18–23 evening.
     * For example, hour 12 gives the noon greeting. HOUR_OF_DAY is 0–23, so the empty fallback is
     * not reached.
     */
    private String formatGreeting() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 11) {
            return "早上好";
        } else if (hour < 13) {
            return "中午好";
        } else if (hour < 18) {
            return "下午好";
        } else if (hour < 24) {
            return "晚上好";
        }
        return "";
    }

    @OnClick(R.id.bottom_btn)
    void managerConstruction(){
    }

    @OnClick(R.id.icon_close)
    void close(){
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_construction;
    }
}
