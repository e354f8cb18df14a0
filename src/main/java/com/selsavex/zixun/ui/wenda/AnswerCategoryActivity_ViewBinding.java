/*
 * Looks up an AnswerCategoryActivity's recycler view and pull-to-refresh layout in the given root
 * view and stores them in its fields, and unbind clears both again.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.quavavo.o2o.pro.R;

public class AnswerCategoryActivity_ViewBinding implements Unbinder {
  private AnswerCategoryActivity target;

  public AnswerCategoryActivity_ViewBinding(AnswerCategoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.pull_to_refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AnswerCategoryActivity target = this.target;
    // The first unbind nulls target, so any later call fails here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.pullToRefreshLayout = null;
  }
}
