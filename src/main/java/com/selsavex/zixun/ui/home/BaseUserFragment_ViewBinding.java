/*
 * Binds the web view, error view, progress bar and loading view of a BaseUserFragment into its
 * fields by id, checking each view's type, and makes taps on the refresh view call refreshPage.
 * The superclass constructor runs first and binds the title-bar views. unbind undoes this work in
 * reverse order: it clears this class's fields and listener first, then calls super.unbind.
 */
package com.selsavex.zixun.ui.home;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.base.BaseTitleBarFragment_ViewBinding;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaNetWorkErrorView;
import com.selsavex.zixun.widget.ZXWebView;

public class BaseUserFragment_ViewBinding extends BaseTitleBarFragment_ViewBinding {
  private BaseUserFragment target;

  private View refreshView;

  public BaseUserFragment_ViewBinding(final BaseUserFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", ZXWebView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.error_view, "field 'mErrorView'", JiaNetWorkErrorView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    // The refresh view is looked up only to attach a click handler, so it is kept in this class
    // and not stored on the fragment.
    refreshView = Utils.findRequiredView(source, R.id.refresh, "method 'refreshPage'");
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession, so
    // refreshPage is not run repeatedly by a burst of taps.
    refreshView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refreshPage();
      }
    });
  }

  @Override
  public void unbind() {
    BaseUserFragment target = this.target;
    // Clearing target marks the binding as released, so a second unbind call fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mErrorView = null;
    target.mProgressBar = null;
    target.mLoadingView = null;

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // view.
    refreshView.setOnClickListener(null);
    refreshView = null;

    super.unbind();
  }
}
