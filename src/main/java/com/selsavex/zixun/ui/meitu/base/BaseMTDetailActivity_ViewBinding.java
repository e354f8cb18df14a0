/*
 * Wires BaseMTDetailActivity's views from a source view and sends taps on five views to its
 * collect, onEdit, back, openDesigner and showShareDialog methods. unbind undoes both steps. The
 * constructor keeps its own reference to each clicked view, apart from the target's fields, so
 * unbind can detach the listeners after those fields are cleared. Construction runs on the UI
 * thread, and unbind may run only once.
 */
package com.selsavex.zixun.ui.meitu.base;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.R;

public class BaseMTDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to mark itself as done, so a
   * second unbind throws IllegalStateException.
   */
  private BaseMTDetailActivity target;

  /**
   * These are the binding's own handles on the clicked views. Most clicked views have no field in
   * the target, and unbind clears the target fields before it removes the listeners.
   */
  private View view_edit;
  private View view_back;
  private View view_designer;
  private View view_collect;
  private View view_share;

  @UiThread
  public BaseMTDetailActivity_ViewBinding(final BaseMTDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mCollectedIv = Utils.findRequiredViewAsType(source, R.id.icon_collect, "field 'mCollectedIv'", ImageView.class);
    // One view is both the icon_favorites field and the collect click target, so it is stored
    // twice. The description string names both in the error raised if the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.collect_lay, "field 'icon_favorites' and method 'collect'");
    target.icon_favorites = view;
    view_collect = view;
    // Each listener captures the final target parameter, so a view holding one keeps the activity
    // reachable until unbind removes it. Like every DebouncingOnClickListener, it ignores further
    // clicks on any debounced view until its posted re-enable runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collect();
      }
    });
    target.mBottomContainer = Utils.findRequiredView(source, R.id.layout_bottom, "field 'mBottomContainer'");
    target.mTopContainer = Utils.findRequiredView(source, R.id.title_container, "field 'mTopContainer'");
    view = Utils.findRequiredView(source, R.id.edit_btn, "method 'onEdit'");
    view_edit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.click_container, "method 'back'");
    view_back = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_designer_name, "method 'openDesigner'");
    view_designer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDesigner();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_share, "method 'showShareDialog'");
    view_share = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showShareDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMTDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mCollectedIv = null;
    target.icon_favorites = null;
    target.mBottomContainer = null;
    target.mTopContainer = null;

    // Listeners are removed after the target fields are nulled. This still works because
    // view_collect and the others are this object's own references, not the target's fields.
    view_collect.setOnClickListener(null);
    view_collect = null;
    view_edit.setOnClickListener(null);
    view_edit = null;
    view_back.setOnClickListener(null);
    view_back = null;
    view_designer.setOnClickListener(null);
    view_designer = null;
    view_share.setOnClickListener(null);
    view_share = null;
  }
}
