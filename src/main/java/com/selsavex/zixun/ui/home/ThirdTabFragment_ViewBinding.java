package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ThirdTabFragment_ViewBinding implements Unbinder {
  private ThirdTabFragment target;

  private View searchView;

  public ThirdTabFragment_ViewBinding(final ThirdTabFragment target, View source) {
    this.target = target;

    View view;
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
    ThirdTabFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchBtn = null;

    searchView.setOnClickListener(null);
    searchView = null;
  }
}
