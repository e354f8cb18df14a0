/*
 * Touch handler that hides the soft keyboard when the touched view is R.id.rl_valu and the
 * activity has a focused view with a window token, both on press and while dragging.
 */
package cn.xiaoneng.activity;

import android.view.MotionEvent;
import android.view.View;

import com.chat.ui.R;

final class ValuationHideKeyboardListener
  implements View.OnTouchListener
{
  final ValuationActivity activity;

  ValuationHideKeyboardListener(ValuationActivity activity)
  {
    this.activity = activity;
  }
  
  // Hides the soft keyboard when the valuation layout is pressed or dragged.
  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      if ((view.getId() == R.id.rl_valu) && (this.activity.getCurrentFocus() != null) && (this.activity.getCurrentFocus().getWindowToken() != null)) {
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly
        // stays up.
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
      }
      break;
    case MotionEvent.ACTION_UP: 
      view.getId();
      break;
    case MotionEvent.ACTION_MOVE: 
      if ((view.getId() == R.id.rl_valu) && (this.activity.getCurrentFocus() != null) && (this.activity.getCurrentFocus().getWindowToken() != null)) {
        this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 2);
      }
      break;
    default: 
      break;
    }
    // Returning false leaves the event unconsumed, so the view still gets its usual touch
    // handling.
    return false;
  }
}
