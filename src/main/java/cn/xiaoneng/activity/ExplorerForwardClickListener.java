/*
 * Click handler that moves the activity's web view one page forward in its history, after a back
 * step.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ExplorerForwardClickListener
  implements View.OnClickListener
{
  final XNExplorerActivity activity;

  ExplorerForwardClickListener(XNExplorerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.webView.goForward();
  }
}
