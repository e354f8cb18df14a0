/*
 * Connects CityListActivity's view fields to views found by id in a source view, and wires the
 * empty layout and the search view clicks to reset and searchClick. unbind reverses this, and it
 * can only run once.
 */
package com.selsavex.zixun.ui.city;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.quavavo.o2o.widget.QuickSideBarView;
import com.quavavo.o2o.widget.ClearEditText;

public class CityListActivity_ViewBinding implements Unbinder {
  private CityListActivity target;

  private View emptyLayoutView;

  private View searchView;

  /**
   * Each lookup is the required kind, and views fetched as a type are cast to the field's class.
   * Both clickable views are also kept here, so unbind can remove their listeners.
   */
  public CityListActivity_ViewBinding(final CityListActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mQuickSideBarView = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mQuickSideBarView'", QuickSideBarView.class);
    target.mTipsView = Utils.findRequiredViewAsType(source, R.id.side_tips, "field 'mTipsView'", TextView.class);
    target.mCityListLayout = Utils.findRequiredView(source, R.id.city_list_layout, "field 'mCityListLayout'");
    target.mSearchLayout = Utils.findRequiredView(source, R.id.search_layout, "field 'mSearchLayout'");
    view = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout' and method 'reset'");
    target.mEmptyLayout = view;
    emptyLayoutView = view;
    // A debouncing listener, so rapid repeated taps trigger reset at most once per debounce
    // window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    target.mSearchEmpty = Utils.findRequiredView(source, R.id.search_empty, "field 'mSearchEmpty'");
    target.mSearchResultView = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'mSearchResultView'", RecyclerView.class);
    target.mSearchKeyword = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'mSearchKeyword'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.search_view, "field 'mSearch' and method 'searchClick'");
    target.mSearch = Utils.castView(view, R.id.search_view, "field 'mSearch'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchClick();
      }
    });
  }

  @Override
  public void unbind() {
    CityListActivity target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mQuickSideBarView = null;
    target.mTipsView = null;
    target.mCityListLayout = null;
    target.mSearchLayout = null;
    target.mEmptyLayout = null;
    target.mSearchEmpty = null;
    target.mSearchResultView = null;
    target.mSearchKeyword = null;
    target.mSearch = null;

    // The click listeners are detached after the fields are cleared, which drops the listeners'
    // references to the activity.
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
