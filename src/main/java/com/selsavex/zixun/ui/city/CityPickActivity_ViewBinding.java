package com.selsavex.zixun.ui.city;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.indexablerecyclerview.IndexableLayout;
import com.selsavex.zixun.R;

/**
 * Binds CityPickActivity's indexable layout by id; unbind clears it and throws
 * IllegalStateException if called a second time.
 */
public class CityPickActivity_ViewBinding implements Unbinder {
  private CityPickActivity target;

  public CityPickActivity_ViewBinding(CityPickActivity target, View source) {
    this.target = target;

    target.mIndexableLayout = Utils.findRequiredViewAsType(source, R.id.indexable_layout, "field 'mIndexableLayout'", IndexableLayout.class);
  }

  @Override
  public void unbind() {
    CityPickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexableLayout = null;
  }
}
