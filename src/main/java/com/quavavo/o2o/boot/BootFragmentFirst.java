package com.quavavo.o2o.boot;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.selsavex.android.track.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 1: one answer out of five.
 */
public class BootFragmentFirst extends BootFragmentBase {
    private CheckedTextView views[] = new CheckedTextView[5];
    private TextView tv_keyWords;

    @Override
    protected int getLayoutRes() {
        return R.layout.boot_1;
    }

    @Override
    protected void initView(View rootView) {
        layout_skip.setVisibility(View.GONE);
        tv_keyWords = (TextView) rootView.findViewById(R.id.tv_keyWords);
        views[0] = (CheckedTextView) rootView.findViewById(R.id.ctv_1);
        views[1] = (CheckedTextView) rootView.findViewById(R.id.ctv_2);
        views[2] = (CheckedTextView) rootView.findViewById(R.id.ctv_3);
        views[3] = (CheckedTextView) rootView.findViewById(R.id.ctv_4);
        views[4] = (CheckedTextView) rootView.findViewById(R.id.ctv_5);
        for (CheckedTextView view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        setSubmitText("下一步");
        setSubmitEnible(!TextUtils.isEmpty(getChecked()));
    }

    @Override
    public String getChecked() {
        for (CheckedTextView view : views) {
            if (view != null && view.isChecked()) {
                return view.getText().toString();
            }
        }
        return "";
    }

    @Override
    protected void backOnClick(View view) {
    }

    @Override
    protected void skipOnClick(View view) {
        switchFragment(1);
        Tracker.trackUserAction("q_1_skip");
    }

    /** Works as a radio group: the clicked answer toggles, the others are unchecked. */
    @Override
    protected void otherOnClick(View v) {
        for (CheckedTextView view : views) {
            view.setChecked(v.getId() == view.getId() && !view.isChecked());
        }
        setSubmitEnible(!TextUtils.isEmpty(getChecked()));
    }

    @Override
    public int getPage() {
        return 1;
    }

    @Override
    public String getAllTag() {
        List<String> all = new ArrayList<>();
        for (CheckedTextView view : views) {
            all.add(view.getText().toString().trim());
        }
        return TextUtils.join(",", all);
    }

    @Override
    public String getKeywords() {
        return tv_keyWords.getText().toString().trim();
    }
}
