/*
 * Click handler that finishes the ValuationActivity without building or sending any evaluation
 * request.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ValuationCloseClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  ValuationCloseClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
