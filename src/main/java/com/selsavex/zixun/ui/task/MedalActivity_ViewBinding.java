package com.selsavex.zixun.ui.task;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

/**
 * Binds the header views, the list and the status bar spacer into MedalActivity, and routes a
 * debounced click on click_container to back(). unbind() nulls the four view fields, removes that
 * click listener and drops the kept container reference. A second unbind() throws because target
 * is cleared first.
 */
public class MedalActivity_ViewBinding implements Unbinder {
  private MedalActivity target;

  private View clickContainer;

  public MedalActivity_ViewBinding(MedalActivity target, View source) {
    this.target = target;

    target.mPortrait = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'mPortrait'", JiaSimpleDraweeView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    // The list id is taken from com.quavavo.o2o.pro.R; it must match the id that MedalActivity's
    // @BindView names.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusBarView = Utils.findRequiredView(source, R.id.view, "field 'mStatusBarView'");
    View view;
    // The container is kept in a field only so that unbind() can remove its click listener.
    view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
    clickContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    MedalActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPortrait = null;
    target.mNickName = null;
    target.mRecyclerView = null;
    target.mStatusBarView = null;

    // Removing the listener stops the container from calling back() on an activity whose bindings
    // are gone.
    clickContainer.setOnClickListener(null);
    clickContainer = null;
  }
}
