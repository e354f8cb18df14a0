/*
 * When a message with what 100 arrives, attaches a PhotoViewAttacher to the activity's image view
 * and installs the tap and long-press listeners, which reach the activity through this handler.
 * Other messages are ignored, and each 100 message builds a fresh attacher.
 */
package cn.xiaoneng.activity;

import android.os.Handler;
import android.os.Message;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ImageViewerHandler extends Handler {
    final ShowPictureActivity activity;
    
    ImageViewerHandler(ShowPictureActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 100) {
            activity.attacher = new PhotoViewAttacher(activity.imageView);
            activity.attacher.setOnViewTapListener(new ViewerTapListener(this));
            activity.attacher.setOnLongClickListener(new ViewerLongPressListener(this));
        }
    }
}
