/*
 * Fills StageFragment's three point images, submit button, two text views and recycler list from
 * the inflated view, and nulls them in unbind(). No listeners are attached here, since the clicks
 * in StageFragment are set by its adapter.
 */
package com.selsavex.zixun.ui.userlabel;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class StageFragment_ViewBinding implements Unbinder {
  private StageFragment target;

  public StageFragment_ViewBinding(StageFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.point1 = Utils.findRequiredViewAsType(source, R.id.point1, "field 'point1'", ImageView.class);
    target.point2 = Utils.findRequiredViewAsType(source, R.id.point2, "field 'point2'", ImageView.class);
    target.point3 = Utils.findRequiredViewAsType(source, R.id.point3, "field 'point3'", ImageView.class);
    // submitBtn is public in the fragment but is bound like the protected fields.
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submitBtn'", TextView.class);
    target.textView1 = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'textView2'", TextView.class);
    // Looked up by the com.quavavo.o2o.pro.R id, matching StageFragment's annotation.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StageFragment target = this.target;
    // target was nulled by the first call, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.point1 = null;
    target.point2 = null;
    target.point3 = null;
    target.submitBtn = null;
    target.textView1 = null;
    target.textView2 = null;
    target.recyclerView = null;
  }
}
