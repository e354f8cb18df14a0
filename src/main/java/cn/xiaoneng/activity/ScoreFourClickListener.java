/*
 * Click handler that sets the activity's score to 4, the value the submit listener sends, then
 * passes it to selectScore.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ScoreFourClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  ScoreFourClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.score = 4;
    this.activity.selectScore(this.activity.score);
  }
}
