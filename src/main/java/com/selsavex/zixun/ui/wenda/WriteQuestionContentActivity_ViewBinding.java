/*
 * ButterKnife view binding for WriteQuestionContentActivity. The constructor looks up each
 * required view in the given root view, assigns it to the activity's fields, and routes clicks on
 * the picker button through a debouncing listener to onPicker. unbind clears those fields and the
 * listener, and may only be called once.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class WriteQuestionContentActivity_ViewBinding implements Unbinder {
  private WriteQuestionContentActivity activity;

  private View pickerButton;

  public WriteQuestionContentActivity_ViewBinding(final WriteQuestionContentActivity activity,
      View source) {
    this.activity = activity;

    // findRequiredView fails with the quoted field name in its message when the id is not in the
    // layout.
    activity.picSection = Utils.findRequiredView(source, R.id.pics_section, "field 'picSection'");
    activity.mContextEditText = Utils.findRequiredViewAsType(source, R.id.edit_text2, "field 'mContextEditText'", EditText.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mTextLength = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mTextLength'", TextView.class);
    activity.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_btn, "field 'switchBtn'", ImageView.class);
    pickerButton = Utils.findRequiredView(source, R.id.picker_btn, "method 'onPicker'");
    pickerButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onPicker();
      }
    });
  }

  @Override
  public void unbind() {
    WriteQuestionContentActivity activity = this.activity;
    // A second unbind throws, because the first call sets activity to null.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.picSection = null;
    activity.mContextEditText = null;
    activity.mRecyclerView = null;
    activity.mTextLength = null;
    activity.switchBtn = null;

    pickerButton.setOnClickListener(null);
    pickerButton = null;
  }
}
