/*
 * Connects HomePageFragment to its views using ButterKnife's generated pattern. The constructor
 * assigns the pull layout, the list and the floating button to the target's fields, and wires the
 * button to scrollToTop with a debouncing listener. unbind clears those fields and the listener,
 * and throws if it is called a second time.
 */
package com.selsavex.zixun.ui.home.homepage.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.pullrefresh.PullToRefreshLayout;
import com.selsavex.zixun.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  /**
   * Kept so unbind can remove the button's listener.
   */
  private View fabClickView;

  public HomePageFragment_ViewBinding(final HomePageFragment target, View source) {
    this.target = target;

    View view;
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click; castView then checks that the view is an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.image_view1, "field 'fabView' and method 'scrollToTop'");
    target.fabView = Utils.castView(view, R.id.image_view1, "field 'fabView'", ImageView.class);
    fabClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scrollToTop();
      }
    });
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.recyclerView = null;
    target.fabView = null;

    fabClickView.setOnClickListener(null);
    fabClickView = null;
  }
}
