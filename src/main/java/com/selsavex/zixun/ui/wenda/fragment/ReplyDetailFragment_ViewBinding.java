/*
 * Binds ReplyDetailFragment's recycler view, comment bar, collect button and next button to views
 * in the layout. Debounced taps on the collect button go to doCollectOrNot, and taps on the
 * comment text view go to showComment. unbind nulls the four fields, removes both click listeners
 * and throws if the bindings were already cleared.
 */
package com.selsavex.zixun.ui.wenda.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class ReplyDetailFragment_ViewBinding implements Unbinder {
  private ReplyDetailFragment target;

  /**
   * The two clickable views are kept only so unbind can detach their listeners.
   */
  private View collectBtnView;

  private View commentTextView;

  public ReplyDetailFragment_ViewBinding(final ReplyDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCommentBar = Utils.findRequiredView(source, com.selsavex.zixun.R.id.bottom_bar, "field 'mCommentBar'");
    // The view is looked up once and serves both the click listener and the field. castView on the
    // next line makes sure it is an ImageView.
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.collect_btn, "field 'mCollectBtn' and method 'doCollectOrNot'");
    target.mCollectBtn = Utils.castView(view, com.selsavex.zixun.R.id.collect_btn, "field 'mCollectBtn'", ImageView.class);
    collectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doCollectOrNot();
      }
    });
    // mNextBtn is bound as a field only; its clicks are not wired up here.
    target.mNextBtn = Utils.findRequiredViewAsType(source, com.selsavex.zixun.R.id.text_view4, "field 'mNextBtn'", TextView.class);
    // text_view gets a click handler but no field in the fragment.
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.text_view, "method 'showComment'");
    commentTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showComment();
      }
    });
  }

  @Override
  public void unbind() {
    ReplyDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing is what makes a repeated unbind throw above.
    this.target = null;

    target.mRecyclerView = null;
    target.mCommentBar = null;
    target.mCollectBtn = null;
    target.mNextBtn = null;

    collectBtnView.setOnClickListener(null);
    collectBtnView = null;
    commentTextView.setOnClickListener(null);
    commentTextView = null;
  }
}
