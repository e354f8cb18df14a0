/*
 * Second questionnaire step (getStepIndex 2): seven tags that can be checked in any combination,
 * each with its own default and checked background. onCreate loads the label and background
 * arrays, and initViews binds the views and applies the default backgrounds. Each click toggles
 * one tag, swaps its background and re-evaluates Next. Next is enabled only while at least one tag
 * is checked.
 */
package com.quavavo.o2o.boot;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签 页面
 */
public final class MultiTagPage extends BootPage {
  private CheckedTextView[] tagViews = new CheckedTextView[7];
  /**
   * defaultBackgrounds, checkedBackgrounds and tagTexts are index-aligned with tagViews: slot i
   * uses entry i of each, so every array needs at least seven entries.
   */
  private int[] defaultBackgrounds;
  private int[] checkedBackgrounds;
  private TextView keywordsView;
  private String[] tagTexts;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    defaultBackgrounds = loadIntArray(R.array.boot_2_res_def);
    checkedBackgrounds = loadIntArray(R.array.boot_2_res_check);
    tagTexts = getResources().getStringArray(R.array.boot_2_text);
  }

  @Override protected int getLayoutId() {
    return R.layout.boot_2;
  }

  @Override protected void initViews(View rootView) {
    tagViews[0] = (CheckedTextView)rootView.findViewById(R.id.ctv_1);
    tagViews[1] = (CheckedTextView)rootView.findViewById(R.id.ctv_2);
    tagViews[2] = (CheckedTextView)rootView.findViewById(R.id.ctv_3);
    tagViews[3] = (CheckedTextView)rootView.findViewById(R.id.ctv_4);
    tagViews[4] = (CheckedTextView)rootView.findViewById(R.id.ctv_5);
    tagViews[5] = (CheckedTextView)rootView.findViewById(R.id.ctv_6);
    tagViews[6] = (CheckedTextView)rootView.findViewById(R.id.ctv_7);

    keywordsView = (TextView)rootView.findViewById(R.id.tv_keyWords);

    for (int i = 0; i < tagViews.length; i++) {
      CheckedTextView tagView = tagViews[i];
      tagView.setOnClickListener(this);
      // Every tag starts with its default background; the checked background is applied only from
      // onItemClick.
      tagView.setBackgroundResource(defaultBackgrounds[i]);
    }
  }

  @Override public void refreshButtons() {
    setNextText("下一步");
    // Recomputed here so Next matches the current selection whenever the buttons are refreshed.
    setNextEnabled(!TextUtils.isEmpty(getSelectedTags()));
  }

  @Override public String getSelectedTags() {
    List<String> selectedTags = new ArrayList<>();
    for (int i = 0; i < tagViews.length; i++) {
      if (tagViews[i].isChecked()) {
        selectedTags.add(tagTexts[i]);
      }
    }
    return TextUtils.join(",", selectedTags);
  }

  @Override public void onBack() {
    // goToStep(0) leads back to the page with getStepIndex 1; the q_2_skip event is recorded after
    // navigating.
    goToStep(0);

    AnalyticsTracker.trackEvent("q_2_skip");
  }

  @Override public void onSkip() {
    // Leaves the selection as it is and moves to the page with getStepIndex 3.
    goToStep(2);
  }

  @Override protected void onItemClick(View target) {
    for (int i = 0; i < tagViews.length; i++) {
      CheckedTextView tagView = tagViews[i];
      if (target.getId() == tagView.getId()) {
        tagView.setChecked(!tagView.isChecked());
        // The background is chosen after the toggle, so a tag that has just become checked gets
        // checkedBackgrounds[i].
        tagView.setBackgroundResource(tagView.isChecked() ? checkedBackgrounds[i] : defaultBackgrounds[i]);
        // Stops after the first id match, so later tags are not visited.
        break;
      }
    }
    // Unchecking the last checked tag makes getSelectedTags empty and disables Next.
    setNextEnabled(!TextUtils.isEmpty(getSelectedTags()));
  }

  @Override public int getStepIndex() {
    return 2;
  }

  @Override public String getAllTags() {
    return TextUtils.join(",", tagTexts);
  }

  @Override public String getKeyWords() {
    return keywordsView.getText().toString().trim();
  }
}
