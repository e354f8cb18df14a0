/*
 * Looks up the edit text, list and divider in the given view by id and assigns them to the
 * activity's bound fields. If a view is missing or of the wrong type, the lookup throws. unbind
 * nulls those fields and drops the activity, and a second unbind throws IllegalStateException.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.quavavo.o2o.widget.ClearEditText;

public class WriteQuestionTitleActivity_ViewBinding implements Unbinder {
  private WriteQuestionTitleActivity target;

  public WriteQuestionTitleActivity_ViewBinding(WriteQuestionTitleActivity target, View source) {
    this.target = target;

    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.edit_text1, "field 'mTitleEditText'", ClearEditText.class);
    target.mRelevantListView = Utils.findRequiredViewAsType(source, R.id.recycle_view1, "field 'mRelevantListView'", RecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    WriteQuestionTitleActivity target = this.target;
    // The target is cleared on the first unbind, so a repeat call is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleEditText = null;
    target.mRelevantListView = null;
    target.mDivider = null;
  }
}
