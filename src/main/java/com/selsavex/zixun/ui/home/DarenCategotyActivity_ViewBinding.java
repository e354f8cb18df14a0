/*
 * Finds the VerticalTabLayout with id tab_layout and assigns it to the activity's mTabLayout
 * field. unbind nulls that field again, and it can run only once per binding.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

import q.rorbin.verticaltablayout.VerticalTabLayout;

public class DarenCategotyActivity_ViewBinding implements Unbinder {
  private DarenCategotyActivity target;

  public DarenCategotyActivity_ViewBinding(DarenCategotyActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", VerticalTabLayout.class);
  }

  @Override
  public void unbind() {
    DarenCategotyActivity target = this.target;
    // target is cleared on the first unbind, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
  }
}
