/*
 * Looks up `TopicFilterGroupView`'s title TextView and RecyclerView by id in the source view;
 * `findRequiredViewAsType` throws if either id is missing. `unbind` nulls both fields and the
 * target.
 */
package com.selsavex.zixun.ui.topic;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class TopicFilterGroupView_ViewBinding implements Unbinder {

  private TopicFilterGroupView target;

  public TopicFilterGroupView_ViewBinding(TopicFilterGroupView target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TopicFilterGroupView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated `unbind` fails the check above and
    // throws instead of running twice.
    this.target = null;

    target.mTvName = null;
    target.mRecyclerView = null;
  }
}
