package cn.xiaoneng.activity;

import android.view.View;

import cn.xiaoneng.photoview.PhotoViewAttacher;

/**
 * A tap hides the menu when it is shown and otherwise closes the viewer.
 */
final class ViewerTapListener implements PhotoViewAttacher.e {
    final ImageViewerHandler outer;
    
    ViewerTapListener(ImageViewerHandler handler) {
        this.outer = handler;
    }

    @Override
    public final void a() {
        if (outer.activity.menuLayout.getVisibility() == View.VISIBLE) {
        	outer.activity.menuLayout.setVisibility(View.GONE);
        } else {
        	outer.activity.finish();
        }
    }
}
