/*
 * A long press in the photo viewer shows the menu. Returning false leaves the press unconsumed, so
 * other long-press handling still runs.
 */
package cn.xiaoneng.activity;

import android.view.View;

final class ViewerLongPressListener implements View.OnLongClickListener {
    final ImageViewerHandler outer;
    
    ViewerLongPressListener(ImageViewerHandler handler) {
        this.outer = handler;
    }

    @Override
    public final boolean onLongClick(View v) {
    	outer.activity.menuLayout.setVisibility(View.VISIBLE);
    	return false;
    }
}
