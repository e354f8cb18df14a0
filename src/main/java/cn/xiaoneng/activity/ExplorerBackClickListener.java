/*
 * Click handler that moves the activity's web view one page back in its history.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ExplorerBackClickListener
  implements View.OnClickListener
{
  final XNExplorerActivity activity;

  ExplorerBackClickListener(XNExplorerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.webView.goBack();
  }
}
