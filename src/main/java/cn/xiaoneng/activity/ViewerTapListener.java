/*
 * A tap on the photo hides the menu when it is visible and otherwise closes the viewer, the same
 * rule TapToggleTouchListener applies to short touches.
 */
package cn.xiaoneng.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ViewerTapListener implements PhotoViewAttacher.OnViewTapListener {
    final ImageViewerHandler outer;
    
    ViewerTapListener(ImageViewerHandler handler) {
        this.outer = handler;
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        if (outer.activity.menuLayout.getVisibility() == View.VISIBLE) {
        	outer.activity.menuLayout.setVisibility(View.GONE);
        } else {
        	outer.activity.finish();
        }
    }
}
