/*
 * Binds the question activity's views and click handlers by id: the constructor looks up each
 * required view, assigns it into the activity's fields and attaches debouncing listeners for
 * cancel and bottom-left. unbind clears those fields and listeners, and it may be called only
 * once. The toolbar's right button gets no click binding here, since the activity attaches its own
 * listener.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.quavavo.o2o.widget.ClearEditText;

public class WriteQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which marks the bindings as cleared.
   */
  private WriteQuestionActivity target;

  /**
   * Kept so that unbind can detach the listener.
   */
  private View viewToolbarCancel;

  private View viewBottomLeft;

  @UiThread
  public WriteQuestionActivity_ViewBinding(final WriteQuestionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the view is missing or has the wrong type, so the layout must contain
    // every id.
    target.mTvToolbarRight = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight'", TextView.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.edit_text1, "field 'mTitleEditText'", ClearEditText.class);
    target.mTvTitleCount = Utils.findRequiredViewAsType(source, R.id.tv_title_count, "field 'mTvTitleCount'", TextView.class);
    target.mRelevantListView = Utils.findRequiredViewAsType(source, R.id.recycle_view1, "field 'mRelevantListView'", RecyclerView.class);
    target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", ViewGroup.class);
    target.mLayoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'mLayoutBottom'", ViewGroup.class);
    target.mContextEditText = Utils.findRequiredViewAsType(source, R.id.edit_text2, "field 'mContextEditText'", EditText.class);
    // The image grid's id comes from a different R class than the other views.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextLength = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mTextLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_cancel, "method 'clickToolbarCancel'");
    viewToolbarCancel = view;
    // Debouncing drops rapid repeat clicks before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToolbarCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bottom_left, "method 'clickBottomLeft'");
    viewBottomLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBottomLeft();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteQuestionActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvToolbarRight = null;
    target.mTitleEditText = null;
    target.mTvTitleCount = null;
    target.mRelevantListView = null;
    target.mLayoutContent = null;
    target.mLayoutBottom = null;
    target.mContextEditText = null;
    target.mRecyclerView = null;
    target.mTextLength = null;

    // Listeners are detached so the views no longer point back to the activity.
    viewToolbarCancel.setOnClickListener(null);
    viewToolbarCancel = null;
    viewBottomLeft.setOnClickListener(null);
    viewBottomLeft = null;
  }
}
