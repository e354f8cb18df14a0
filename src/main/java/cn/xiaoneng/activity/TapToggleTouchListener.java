/*
 * Turns a short touch on the picture into a tap. The press and release times are stored on the
 * activity, and a quick release hides the menu if it is visible or otherwise finishes the
 * activity. onTouch always returns false, so the view's own handling of the event still runs.
 */
package cn.xiaoneng.activity;

import android.view.MotionEvent;
import android.view.View;

final class TapToggleTouchListener implements View.OnTouchListener {
    final ShowPictureActivity activity;
    
    TapToggleTouchListener(ShowPictureActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.downTime = System.currentTimeMillis(); // 点击时的时间
                break;
            case MotionEvent.ACTION_UP:
                activity.upTime = System.currentTimeMillis(); // 抬起时的时间
                // For example, a press at 1000 and a release at 1300 give 300, which counts as a
                // tap; a release at 1600 gives 600 and does nothing.
                if (activity.upTime - activity.downTime < 500) { // 时间间隔在500毫秒内认为是点击
                    if (activity.menuLayout.getVisibility() == View.VISIBLE) {
                    	activity.menuLayout.setVisibility(View.GONE);
                    } else {
                    	activity.finish();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return false;
    }
}
