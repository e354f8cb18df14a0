/*
 * Binds MyFollowsActivity's more-users button, loading view and empty layout under the source view
 * into the activity's fields. The button's clicks go to toMoreDaren. unbind clears the fields and
 * the listener, and throws if called twice.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class MyFollowsActivity_ViewBinding implements Unbinder {
  private MyFollowsActivity activity;

  private View moreDarenButton;

  public MyFollowsActivity_ViewBinding(final MyFollowsActivity activity, View source) {
    this.activity = activity;

    View view;
    view = Utils.findRequiredView(source, R.id.more_daren, "field 'moreDarenView' and method 'toMoreDaren'");
    activity.moreDarenView = view;
    // The view is kept here so unbind can still reach it to remove its listener.
    moreDarenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.toMoreDaren();
      }
    });
    activity.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", JiaLoadingView.class);
    activity.emptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    MyFollowsActivity activity = this.activity;
    // Clearing activity first makes any later unbind fail at this check.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.moreDarenView = null;
    activity.loadingView = null;
    activity.emptyView = null;

    moreDarenButton.setOnClickListener(null);
    moreDarenButton = null;
  }
}
