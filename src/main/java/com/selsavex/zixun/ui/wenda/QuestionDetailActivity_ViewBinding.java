/*
 * Connects QuestionDetailActivity's annotated view fields and click methods to the inflated
 * layout, and undoes that in unbind. Each lookup goes through ButterKnife's required-view helpers,
 * so a view missing from the layout fails binding instead of leaving a null field. Clicks on
 * button1 and button2 reach toReplyPage and toWriteAnswerPage through debouncing listeners. unbind
 * may run only once.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
  private QuestionDetailActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View inviteButtonView;

  private View writeAnswerView;

  public QuestionDetailActivity_ViewBinding(final QuestionDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    view = Utils.findRequiredView(source, R.id.button1, "field 'mInviteBtn' and method 'toReplyPage'");
    target.mInviteBtn = view;
    inviteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toReplyPage();
      }
    });
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'tvInvite'", TextView.class);
    target.tvAnswer = Utils.findRequiredViewAsType(source, R.id.to_answer, "field 'tvAnswer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button2, "method 'toWriteAnswerPage'");
    writeAnswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toWriteAnswerPage();
      }
    });
  }

  @Override
  public void unbind() {
    QuestionDetailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingView = null;
    target.mRecyclerView = null;
    target.mBottomBar = null;
    target.mInviteBtn = null;
    target.tvInvite = null;
    target.tvAnswer = null;

    inviteButtonView.setOnClickListener(null);
    inviteButtonView = null;
    writeAnswerView.setOnClickListener(null);
    writeAnswerView = null;
  }
}
