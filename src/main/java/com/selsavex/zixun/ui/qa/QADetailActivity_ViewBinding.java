/*
 * Binds `QADetailActivity`'s recycler view and its three buttons from the source view, and routes
 * each button's clicks through a `DebouncingOnClickListener` to `collectClick`, `share` or
 * `answer`. It keeps the button views so `unbind` can detach their listeners, clear the target's
 * fields and then hand over to the parent binding.
 */
package com.selsavex.zixun.ui.qa;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavavo.o2o.pro.R;

public class QADetailActivity_ViewBinding extends BaseQAActivity_ViewBinding {
  private QADetailActivity target;

  private View collectView;

  private View shareView;

  private View answerView;

  /**
   * The parent constructor runs first and binds the base class's views, and then this class binds
   * its own; each required view throws if it is missing from the source.
   */
  public QADetailActivity_ViewBinding(final QADetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.button1, "field 'mCollectBtn' and method 'collectClick'");
    target.mCollectBtn = Utils.castView(view, com.selsavex.zixun.R.id.button1, "field 'mCollectBtn'", TextView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collectClick();
      }
    });
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.button2, "field 'mShareBtn' and method 'share'");
    target.mShareBtn = Utils.castView(view, com.selsavex.zixun.R.id.button2, "field 'mShareBtn'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, com.selsavex.zixun.R.id.click_container, "field 'mAnswerBtn' and method 'answer'");
    target.mAnswerBtn = Utils.castView(view, com.selsavex.zixun.R.id.click_container, "field 'mAnswerBtn'", ViewGroup.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.answer();
      }
    });
  }

  @Override
  public void unbind() {
    QADetailActivity target = this.target;
    // A second `unbind` throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCollectBtn = null;
    target.mShareBtn = null;
    target.mAnswerBtn = null;

    // Removing the listeners drops their references to the target, so the detached views no longer
    // call into the activity.
    collectView.setOnClickListener(null);
    collectView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    answerView.setOnClickListener(null);
    answerView = null;

    super.unbind();
  }
}
