/*
 * Binds the search icon field and sends clicks on search_container to doSearch. unbind clears the
 * field and listener and marks the binding as cleared, so a second call throws.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseHomeSearchFragment_ViewBinding implements Unbinder {
  private BaseHomeSearchFragment target;

  private View searchContainerView;

  public BaseHomeSearchFragment_ViewBinding(final BaseHomeSearchFragment target, View source) {
    this.target = target;

    View view;
    // Throws when search_icon is missing or is not an ImageView.
    target.mSearchIcon = Utils.castView(Utils.findRequiredView(source, R.id.search_icon, "field 'mSearchIcon'"), R.id.search_icon, "field 'mSearchIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.search_container, "method 'doSearch'");
    searchContainerView = view;
    // A debouncing listener is used, so rapid repeated taps do not post several search events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSearch();
      }
    });
  }

  @Override
  public void unbind() {
    BaseHomeSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchIcon = null;

    // The listener is removed so the container view stops referring to the fragment.
    searchContainerView.setOnClickListener(null);
    searchContainerView = null;
  }
}
