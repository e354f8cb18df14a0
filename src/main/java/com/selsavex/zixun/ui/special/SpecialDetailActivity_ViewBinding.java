/*
 * Binds SpecialDetailActivity's fields and click handlers to its layout on top of the base class's
 * binding. It sets statusView and tvTitle on the activity, sends tv_back clicks to back and
 * tv_share clicks to share, and unbind clears all of these before handing over to the base class.
 */
package com.selsavex.zixun.ui.special;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseRecyclerViewActivity_ViewBinding;

public class SpecialDetailActivity_ViewBinding extends BaseRecyclerViewActivity_ViewBinding {
  private SpecialDetailActivity target;

  private View tvBackView;

  private View tvShareView;

  public SpecialDetailActivity_ViewBinding(final SpecialDetailActivity target, View source) {
    // Runs first, so the inherited views are bound before this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    target.statusView = Utils.findRequiredView(source, R.id.view, "field 'statusView'");
    // Also checks the view's type and throws if the title view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'back'");
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'share'");
    tvShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the activity's fields can still be cleared after this.target is nulled to
    // block a second unbind.
    SpecialDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.tvTitle = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvShareView.setOnClickListener(null);
    tvShareView = null;

    // Called last, after this class's own bindings are cleared.
    super.unbind();
  }
}
