/*
 * Binds the web view, error layout, loading view and refresh control for BaseHomeWebFragment,
 * after the parent bindings for the message and search views. A click on refresh calls refreshPage
 * through a debouncing listener. unbind nulls the three fields and detaches the refresh listener,
 * then calls super.unbind; a second call throws.
 */
package com.selsavex.zixun.ui.base;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.ZXWebView;

public class BaseHomeWebFragment_ViewBinding extends BaseHomeMsgFragment_ViewBinding {
  private BaseHomeWebFragment target;

  private View refreshView;

  public BaseHomeWebFragment_ViewBinding(final BaseHomeWebFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the view is missing or is not a ZXWebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", ZXWebView.class);
    target.mErrorLayout = Utils.findRequiredView(source, R.id.layout_load_error, "field 'mErrorLayout'");
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    // The refresh view is only a click source, so the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.refresh, "method 'refreshPage'");
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshPage();
      }
    });
  }

  @Override
  public void unbind() {
    BaseHomeWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mErrorLayout = null;
    target.mLoadingView = null;

    // The refresh view keeps no listener that refers to the fragment after unbind.
    refreshView.setOnClickListener(null);
    refreshView = null;

    super.unbind();
  }
}
