/*
 * Click handler that finishes the XNExplorerActivity it holds, so one tap closes that screen.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ExplorerCloseClickListener
  implements View.OnClickListener
{
  final XNExplorerActivity activity;

  ExplorerCloseClickListener(XNExplorerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
