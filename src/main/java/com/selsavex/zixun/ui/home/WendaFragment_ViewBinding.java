package com.selsavex.zixun.ui.home;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseHomeTabFragment_ViewBinding;

public class WendaFragment_ViewBinding extends BaseHomeTabFragment_ViewBinding {
  private WendaFragment target;

  public WendaFragment_ViewBinding(WendaFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WendaFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerLayout = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
