/*
 * Binds TestActivity's five view fields and sends clicks on the add and close buttons to expandBtn
 * and collapse. unbind clears the fields, detaches both click listeners, and throws if called
 * twice.
 */
package com.selsavex.zixun.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View addBtnClickView;
  private View closeClickView;

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // Looked up and cast in separate steps because the same view also receives a click listener.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'expandBtn'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", ImageView.class);
    addBtnClickView = view;
    // The debouncing listener ignores further clicks until the next main-thread frame, so a double
    // tap triggers one expansion.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.expandBtn();
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'mContainer'", LinearLayout.class);
    target.postBtn = Utils.findRequiredViewAsType(source, R.id.edit_btn, "field 'postBtn'", ImageView.class);
    target.videoBtn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'videoBtn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.icon_close, "field 'closeBtn' and method 'collapse'");
    target.closeBtn = Utils.castView(view, R.id.icon_close, "field 'closeBtn'", ImageView.class);
    closeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.collapse();
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addBtn = null;
    target.mContainer = null;
    target.postBtn = null;
    target.videoBtn = null;
    target.closeBtn = null;

    // Removing the listeners stops them from calling into the released activity.
    addBtnClickView.setOnClickListener(null);
    addBtnClickView = null;
    closeClickView.setOnClickListener(null);
    closeClickView = null;
  }
}
