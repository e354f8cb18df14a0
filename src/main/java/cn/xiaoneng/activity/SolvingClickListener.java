/*
 * Click handler that sets the activity's resolution to 20, the value the submit listener puts in
 * the request, then passes it to selectResolution.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class SolvingClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  SolvingClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.resolution = 20;
    this.activity.selectResolution(this.activity.resolution);
  }
}
