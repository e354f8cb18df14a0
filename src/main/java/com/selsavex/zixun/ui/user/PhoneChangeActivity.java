/*
 * Runs a three-step phone-change flow, showing one step fragment at a time in frag_ly beneath a
 * step indicator. Moves between steps arrive as StatusInfo events, whose code picks the step and
 * whose text is passed to the step-3 fragment as its header. selectStep highlights the indicator
 * and then switchStep replaces the fragment. Pressing back on step 3 posts a Placeholder event and
 * finishes the screen.
 */
package com.selsavex.zixun.ui.user;

import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selsavex.zixun.R;
import com.selsavex.zixun.AppEventBus;
import com.selsavex.zixun.Placeholder;
import com.selsavex.zixun.SoftInputUtils;
import com.selsavex.zixun.StatusInfo;
import com.selsavex.zixun.ui.base.BaseActivity;

public class PhoneChangeActivity extends BaseActivity {

    @BindView(R.id.tv_setp1)
    TextView tvStep1;
    @BindView(R.id.tv_setp2)
    TextView tvStep2;
    @BindView(R.id.tv_setp3)
    TextView tvStep3;
    @BindView(R.id.tv_sep1_txt)
    TextView tvStep1Txt;
    @BindView(R.id.tv_sep2_txt)
    TextView tvStep2Txt;
    @BindView(R.id.tv_sep3_txt)
    TextView tvStep3Txt;

    /**
     * Index of the current step (0 to 2), set by switchStep and read by onKeyDown.
     */
    int step;

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_change;
    }

    @Override
    public void initGestureDetector() {
        // initData's selectStep(0, "") also replaces the container with a new step-1 fragment.
        showStep1Fragment();
    }

    @Override
    public void initData() {
        selectStep(0, "");
    }

    @OnClick(R.id.left_image_button)
    public void onViewClicked() {
        SoftInputUtils.hideSoftInput(this);
        finish();
    }

    private void showStep1Fragment() {
        getSupportFragmentManager().beginTransaction().add(R.id.frag_ly, PhoneChangeStep1Fragment.newInstance()).commit();
    }

    private void switchStep(int i, String header) {
        step = i;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A code outside 0–2 still sets step but commits an empty transaction, so the current
        // fragment stays.
        switch (i) {
            case 0:
                transaction.replace(R.id.frag_ly, PhoneChangeStep1Fragment.newInstance());
                break;
            case 1:
                transaction.replace(R.id.frag_ly, PhoneChangeStep2Fragment.newInstance());
                break;
            case 2:
                transaction.replace(R.id.frag_ly, PhoneChangeStep3Fragment.newInstance(header));
                break;
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only step 2 overrides back. Other steps fall through to the default handling.
            switch (step) {
                case 2:
                    AppEventBus.getInstance().post(new Placeholder());
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleEvent(Object object) {
        super.handleEvent(object);
        if (object instanceof StatusInfo) {
            StatusInfo info = (StatusInfo) object;
            // The event's code picks the step and its text becomes the step-3 header.
            selectStep(info.getCode(), info.getText());
        }
    }

    /**
     * Clears all six views first so that only one step is highlighted. An unknown step code leaves
     * none highlighted.
     */
    private void resetStepViews() {
        tvStep1.setSelected(false);
        tvStep2.setSelected(false);
        tvStep3.setSelected(false);
        tvStep1Txt.setSelected(false);
        tvStep2Txt.setSelected(false);
        tvStep3Txt.setSelected(false);
    }

    private void selectStep(int step, String headerText) {
        resetStepViews();
        switch (step) {
            case 0:
                tvStep1.setSelected(true);
                tvStep1Txt.setSelected(true);
                break;
            case 1:
                tvStep2.setSelected(true);
                tvStep2Txt.setSelected(true);
                break;
            case 2:
                tvStep3.setSelected(true);
                tvStep3Txt.setSelected(true);
                break;
        }
        switchStep(step, headerText);
    }
}
