/*
 * Long-pressing the bound view shows the picture menu if it is gone. Returning true consumes the
 * press, so no click follows it.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ShowToolbarLongClickListener implements View.OnLongClickListener {
    final ShowPictureActivity activity;
    
    ShowToolbarLongClickListener(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
    	if (activity.menuLayout.getVisibility() == View.GONE) {
    		activity.menuLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
