/*
 * Binds a WenDaIndexFragment's refresh layout, recycler view and two text views from a root view,
 * and routes taps on two layouts to the fragment's toMyWenda and toAskQuestion. The constructor
 * does every lookup at once. unbind reverses all of it and may run only once, because a second
 * call finds target null and throws.
 */
package com.selsavex.zixun.ui.home.wenda;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.R;

public class WenDaIndexFragment_ViewBinding implements Unbinder {
  private WenDaIndexFragment target;

  /**
   * Kept only so unbind can detach the click listener; the fragment itself has no field for this
   * view.
   */
  private View myWendaLayout;

  private View askQuestionLayout;

  public WenDaIndexFragment_ViewBinding(final WenDaIndexFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    // This id comes from com.quavavo.o2o.pro.R, not this module's R, so the layout must contain that
    // id.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'textView2'", TextView.class);
    // findRequiredView throws if the id is absent, and the quoted description names the bound
    // method in that error.
    View viewSource = Utils.findRequiredView(source, R.id.text_view1_lay, "method 'toMyWenda'");
    myWendaLayout = viewSource;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // double tap landing in that gap calls toMyWenda only once.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toMyWenda();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.text_view2_lay, "method 'toAskQuestion'");
    askQuestionLayout = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAskQuestion();
      }
    });
  }

  @Override
  public void unbind() {
    WenDaIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields are cleared makes the guard above trip on any repeat call.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.recyclerView = null;
    target.textView1 = null;
    target.textView2 = null;

    myWendaLayout.setOnClickListener(null);
    myWendaLayout = null;
    askQuestionLayout.setOnClickListener(null);
    askQuestionLayout = null;
  }
}
