/*
 * Binds SecondTabFragment's search icon into searchBtn and sends its clicks to doSearch. unbind
 * clears the field and the listener, and a second call throws.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class SecondTabFragment_ViewBinding implements Unbinder {
  private SecondTabFragment target;

  private View searchView;

  public SecondTabFragment_ViewBinding(final SecondTabFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup, so this throws if the layout lacks iv_search.
    view = Utils.findRequiredView(source, R.id.iv_search, "field 'searchBtn' and method 'doSearch'");
    target.searchBtn = Utils.castView(view, R.id.iv_search, "field 'searchBtn'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SecondTabFragment target = this.target;
    // target is nulled before the field, so this check catches repeated calls.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBtn = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
