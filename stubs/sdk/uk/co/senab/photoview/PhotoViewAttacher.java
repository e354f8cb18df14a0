/*
 * Stand-in for PhotoView 1.x's attacher (uk.co.senab.photoview), written from this project's callers:
 * the tap listeners of PhotoView, and the attacher the chat picture viewer puts over its image view,
 * which hands the view's taps and long presses to the viewer's listeners. The zoom is the view's own:
 * the chat picture viewer's layout shows a PhotoView, which zooms and pans and reports taps.
 */
package uk.co.senab.photoview;

import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView view;

    public PhotoViewAttacher(ImageView view) {
        this.view = view;
    }

    /** A tap on the view (on the photo or beside it); x and y are where, in the view. */
    public void setOnViewTapListener(final OnViewTapListener listener) {
        if (view instanceof PhotoView) {
            ((PhotoView) view).setOnViewTapListener(listener);
        }
        view.setOnClickListener(v -> listener.onViewTap(v, v.getWidth() / 2f, v.getHeight() / 2f));
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
    }

    /** A tap on the drawn photo; x and y are fractions (0..1) of the photo's shown width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap on the view; x and y are where, in the view's pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
