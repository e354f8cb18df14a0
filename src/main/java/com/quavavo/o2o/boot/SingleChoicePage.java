/*
 * First questionnaire step (getStepIndex 1): five tags whose labels come from the layout, at most
 * one of which can be checked. A click checks the clicked tag and clears the rest, and Next is
 * enabled only if a tag remains checked. getSelectedTags returns the single checked label, and
 * getAllTags reads every label back from the views.
 */
package com.quavavo.o2o.boot;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.quavavo.o2o.R;
import com.quavavo.o2o.analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一个页面，single choices
 */
public final class SingleChoicePage extends BootPage {
  private CheckedTextView[] tagViews = new CheckedTextView[5];
  private TextView keywordsView;

  @Override protected int getLayoutId() {
    return R.layout.boot_1;
  }

  @Override protected void initViews(View rootView) {
    skipButton.setVisibility(View.GONE);

    tagViews[0] = (CheckedTextView)rootView.findViewById(R.id.ctv_1);
    tagViews[1] = (CheckedTextView)rootView.findViewById(R.id.ctv_2);
    tagViews[2] = (CheckedTextView)rootView.findViewById(R.id.ctv_3);
    tagViews[3] = (CheckedTextView)rootView.findViewById(R.id.ctv_4);
    tagViews[4] = (CheckedTextView)rootView.findViewById(R.id.ctv_5);

    keywordsView = (TextView)rootView.findViewById(R.id.tv_keyWords);

    for (CheckedTextView tagView : tagViews) tagView.setOnClickListener(this);
  }

  @Override public void refreshButtons() {
    setNextText("下一步");
    setNextEnabled(!TextUtils.isEmpty(getSelectedTags()));
  }

  @Override public void onBack() {

  }

  @Override public void onSkip() {
    // goToStep(1) leads to the page with getStepIndex 2; the q_1_skip event is recorded after
    // navigating.
    goToStep(1);

    AnalyticsTracker.trackEvent("q_1_skip");
  }

  @Override protected void onItemClick(View target) {
    for (CheckedTextView tagView : tagViews) {
      if (target.getId() == tagView.getId()) {
        // Clicking the already-checked tag unchecks it, which leaves none selected and Next
        // disabled; clicking another tag moves the check to that tag.
        tagView.setChecked(!tagView.isChecked());
      } else {
        tagView.setChecked(false);
      }
    }

    setNextEnabled(!TextUtils.isEmpty(getSelectedTags()));
  }

  @Override public int getStepIndex() {
    return 1;
  }

  @Override public String getAllTags() {
    List<String> allTags = new ArrayList<>();
    for (CheckedTextView tagView : tagViews) {
      // Labels are read from the views, so initViews must have run; each label is trimmed before
      // joining.
      allTags.add(tagView.getText().toString().trim());
    }
    return TextUtils.join(",", allTags);
  }

  @Override public String getKeyWords() {
    return keywordsView.getText().toString().trim();
  }

  @Override public String getSelectedTags() {
    for (CheckedTextView tagView : tagViews) {
      // The null check makes this return an empty string before initViews has filled tagViews; the
      // label is returned untrimmed, unlike in getAllTags.
      if (tagView != null && tagView.isChecked()) {
        return tagView.getText().toString();
      }
    }

    return "";
  }
}
