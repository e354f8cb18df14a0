/*
 * Click handler that sets the activity's score to 2, the value the submit listener sends, then
 * passes it to selectScore.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ScoreTwoClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  ScoreTwoClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.score = 2;
    this.activity.selectScore(this.activity.score);
  }
}
