/*
 * Shows the third page of a boot questionnaire. It lists fifteen toggleable options whose labels
 * come from a string array resource, and reports the choices as comma-joined text. onCreate loads
 * the labels, and initView binds them to the views and makes this fragment their click listener.
 * Each tap then toggles the matching option through setChecked, and getChecked, getAllTag and
 * getKeywords read that state afterwards.
 */
package com.quavavo.o2o.boot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavavo.o2o.R;

import java.util.ArrayList;
import java.util.List;

public class BootFragmentThird extends BootFragmentBase {
    /**
     * Index i here pairs with index i in strings, so the order of assignment in initView decides
     * which label each option shows and reports.
     */
    private CheckedTextView views[] = new CheckedTextView[15];
    private String[] strings;
    private TextView tv_keyWords;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads this array by index, so it needs at least fifteen entries or setText
        // throws ArrayIndexOutOfBoundsException.
        strings = getResources().getStringArray(R.array.boot_3_text);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.boot_3;
    }

    @Override
    protected void initView(View rootView) {
        // The skip control comes from the base layout and is hidden on this page.
        layout_skip.setVisibility(View.GONE);
        tv_keyWords = (TextView) rootView.findViewById(R.id.tv_keyWords);
        views[0] = (CheckedTextView) rootView.findViewById(R.id.ctv_1);
        views[1] = (CheckedTextView) rootView.findViewById(R.id.ctv_2);
        views[2] = (CheckedTextView) rootView.findViewById(R.id.ctv_3);
        views[3] = (CheckedTextView) rootView.findViewById(R.id.ctv_4);
        views[4] = (CheckedTextView) rootView.findViewById(R.id.ctv_5);
        views[5] = (CheckedTextView) rootView.findViewById(R.id.ctv_6);
        views[6] = (CheckedTextView) rootView.findViewById(R.id.ctv_7);
        views[7] = (CheckedTextView) rootView.findViewById(R.id.ctv_8);
        views[8] = (CheckedTextView) rootView.findViewById(R.id.ctv_9);
        views[9] = (CheckedTextView) rootView.findViewById(R.id.ctv_10);
        views[10] = (CheckedTextView) rootView.findViewById(R.id.ctv_11);
        views[11] = (CheckedTextView) rootView.findViewById(R.id.ctv_12);
        views[12] = (CheckedTextView) rootView.findViewById(R.id.ctv_13);
        views[13] = (CheckedTextView) rootView.findViewById(R.id.ctv_14);
        views[14] = (CheckedTextView) rootView.findViewById(R.id.ctv_15);
        for (int i = 0; i < views.length; i++) {
            views[i].setText(strings[i]);
            views[i].setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        setSubmitEnible(true);
        setSubmitText("开启安心装修之旅");
    }

    @Override
    public String getChecked() {
        List<String> checkedStrings = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            // Example: with only the first and third options checked, the result is those two
            // labels joined as "label1,label3". With none checked, TextUtils.join returns an empty
            // string.
            if (views[i].isChecked()) {
                checkedStrings.add(strings[i]);
            }
        }
        return TextUtils.join(",", checkedStrings);
    }

    @Override
    protected void backOnClick(View view) {
        switchFragment(1);
    }

    @Override
    protected void skipOnClick(View view) {

    }

    @Override
    protected void otherOnClick(View v) {
        setChecked(v);
    }

    @Override
    public int getPage() {
        return 3;
    }

    @Override
    public String getAllTag() {
        return TextUtils.join(",", strings);
    }

    @Override
    public String getKeywords() {
        return tv_keyWords.getText().toString().trim();
    }

    private void setChecked(View v) {
        for (CheckedTextView ctv : views) {
            // Matching is by view id, so each option needs a distinct id in the layout. A click
            // whose id matches none leaves every option unchanged.
            if (v.getId() == ctv.getId()) {
                ctv.setChecked(!ctv.isChecked());
            }
        }
    }
}
