package com.quavavo.o2o.boot;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.selsavex.android.track.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Step 2: any of seven tags, each with its own background when checked and when not.
 */
public class BootFragmentSecond extends BootFragmentBase {
    private CheckedTextView views[] = new CheckedTextView[7];
    private int[] defRes;
    private int[] checkRes;
    private String[] strings;
    private TextView tv_keyWords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defRes = loadResIds(R.array.boot_2_res_def);
        checkRes = loadResIds(R.array.boot_2_res_check);
        strings = getResources().getStringArray(R.array.boot_2_text);
    }

    private int[] loadResIds(int arrayId) {
        TypedArray array = getResources().obtainTypedArray(arrayId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.boot_2;
    }

    @Override
    protected void initView(View rootView) {
        tv_keyWords = (TextView) rootView.findViewById(R.id.tv_keyWords);
        views[0] = (CheckedTextView) rootView.findViewById(R.id.ctv_1);
        views[1] = (CheckedTextView) rootView.findViewById(R.id.ctv_2);
        views[2] = (CheckedTextView) rootView.findViewById(R.id.ctv_3);
        views[3] = (CheckedTextView) rootView.findViewById(R.id.ctv_4);
        views[4] = (CheckedTextView) rootView.findViewById(R.id.ctv_5);
        views[5] = (CheckedTextView) rootView.findViewById(R.id.ctv_6);
        views[6] = (CheckedTextView) rootView.findViewById(R.id.ctv_7);
        for (int i = 0; i < views.length; i++) {
            views[i].setText(strings[i]);
            views[i].setOnClickListener(this);
            views[i].setBackgroundResource(defRes[i]);
        }
    }

    @Override
    public void initData() {
        setSubmitText("下一步");
        setSubmitEnible(!TextUtils.isEmpty(getChecked()));
    }

    @Override
    public String getChecked() {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            if (views[i].isChecked()) {
                checked.add(strings[i]);
            }
        }
        return TextUtils.join(",", checked);
    }

    @Override
    protected void backOnClick(View view) {
        switchFragment(0);
        Tracker.trackUserAction("q_2_skip");
    }

    @Override
    protected void skipOnClick(View view) {
        switchFragment(2);
    }

    @Override
    protected void otherOnClick(View v) {
        for (int i = 0; i < views.length; i++) {
            if (v.getId() == views[i].getId()) {
                views[i].setChecked(!views[i].isChecked());
                views[i].setBackgroundResource(views[i].isChecked() ? checkRes[i] : defRes[i]);
                break;
            }
        }
        setSubmitEnible(!TextUtils.isEmpty(getChecked()));
    }

    @Override
    public int getPage() {
        return 2;
    }

    @Override
    public String getAllTag() {
        return TextUtils.join(",", strings);
    }

    @Override
    public String getKeywords() {
        return tv_keyWords.getText().toString().trim();
    }
}
