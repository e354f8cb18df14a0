/*
 * Looks up the `tv_name` view in the item view and assigns it to `mTvName` on the view holder;
 * `findRequiredViewAsType` throws if that id is missing. `unbind` nulls the field and the target,
 * so a second `unbind` fails the null check and throws `IllegalStateException`.
 */
package com.selsavex.zixun.ui.topic;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class TopicFilterAdapter$TopicFilterViewHolder_ViewBinding implements Unbinder {

  private TopicFilterAdapter.TopicFilterViewHolder target;

  public TopicFilterAdapter$TopicFilterViewHolder_ViewBinding(TopicFilterAdapter.TopicFilterViewHolder target,
      View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicFilterAdapter.TopicFilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
  }
}
