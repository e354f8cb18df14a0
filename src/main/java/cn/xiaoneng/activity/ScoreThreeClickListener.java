/*
 * Click handler that sets the activity's score to 3, the value the submit listener sends, then
 * passes it to selectScore.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ScoreThreeClickListener
  implements View.OnClickListener
{
  final ValuationActivity activity;

  ScoreThreeClickListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    this.activity.score = 3;
    this.activity.selectScore(this.activity.score);
  }
}
