/*
 * Third questionnaire step (getStepIndex 3): fifteen checkable tags labelled from the boot_3_text
 * string array, plus a keywords field. onCreate loads the labels, and initViews binds the views
 * and writes the labels into them. Clicks toggle tags independently. The getters report the
 * checked labels, all labels and the trimmed keywords as text, with labels joined by commas.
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

/**
 * 第三个页面
 */
public final class GridTagPage extends BootPage {
  /**
   * Slot i pairs with tagTexts[i]; the size 15 fixes how many ctv ids are looked up and how many
   * labels are read.
   */
  private CheckedTextView[] tagViews = new CheckedTextView[15];
  private TextView keywordsView;
  private String[] tagTexts;
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Loaded here because initViews reads tagTexts[i] for every slot, so onCreate must run before
    // the views are bound; an array with fewer than 15 entries would throw in that loop.
    tagTexts = getResources().getStringArray(R.array.boot_3_text);
  }

  @Override protected int getLayoutId() {
    return R.layout.boot_3;
  }

  @Override protected void initViews(View rootView) {
    backButton.setVisibility(View.GONE);
    keywordsView = (TextView)rootView.findViewById(R.id.tv_keyWords);

    tagViews[0] = (CheckedTextView)rootView.findViewById(R.id.ctv_1);
    tagViews[1] = (CheckedTextView)rootView.findViewById(R.id.ctv_2);
    tagViews[2] = (CheckedTextView)rootView.findViewById(R.id.ctv_3);
    tagViews[3] = (CheckedTextView)rootView.findViewById(R.id.ctv_4);
    tagViews[4] = (CheckedTextView)rootView.findViewById(R.id.ctv_5);
    tagViews[5] = (CheckedTextView)rootView.findViewById(R.id.ctv_6);
    tagViews[6] = (CheckedTextView)rootView.findViewById(R.id.ctv_7);
    tagViews[7] = (CheckedTextView)rootView.findViewById(R.id.ctv_8);
    tagViews[8] = (CheckedTextView)rootView.findViewById(R.id.ctv_9);
    tagViews[9] = (CheckedTextView)rootView.findViewById(R.id.ctv_10);
    tagViews[10] = (CheckedTextView)rootView.findViewById(R.id.ctv_11);
    tagViews[11] = (CheckedTextView)rootView.findViewById(R.id.ctv_12);
    tagViews[12] = (CheckedTextView)rootView.findViewById(R.id.ctv_13);
    tagViews[13] = (CheckedTextView)rootView.findViewById(R.id.ctv_14);
    tagViews[14] = (CheckedTextView)rootView.findViewById(R.id.ctv_15);

    for (int i = 0; i < tagViews.length; i++) {
      tagViews[i].setText(tagTexts[i]);
      tagViews[i].setOnClickListener(this);
    }
  }

  @Override public void refreshButtons() {
    // Next is enabled even when nothing is checked, so tags are optional on this step.
    setNextEnabled(true);
    setNextText("开启安心装修之旅");
  }

  /**
   * Collects labels of checked tags in slot order: checking slots 0 and 2 of labels a, b, c gives
   * "a,c", and checking none gives an empty string.
   */
  @Override public String getSelectedTags() {
    List<String> selectedTags = new ArrayList<>();
    for (int i = 0; i < tagViews.length; i++) {
      if (tagViews[i].isChecked()) {
        selectedTags.add(tagTexts[i]);
      }
    }
    return TextUtils.join(",", selectedTags);
  }

  @Override protected void onBack() {
    // The goToStep values in these pages run one below getStepIndex, so 1 returns to the page
    // whose getStepIndex is 2.
    goToStep(1);
  }

  @Override protected void onSkip() {

  }

  @Override protected void onItemClick(View target) {
    // Toggles the tag whose id equals the clicked view's id; the other tags keep their state, so
    // any number can be checked.
    for (CheckedTextView tagView : tagViews) {
      if (target.getId() == tagView.getId()) {
        tagView.setChecked(!tagView.isChecked());
      }
    }
  }

  @Override public int getStepIndex() {
    return 3;
  }

  @Override public String getAllTags() {
    return TextUtils.join(",", tagTexts);
  }

  @Override public String getKeyWords() {
    return keywordsView.getText().toString().trim();
  }
}
