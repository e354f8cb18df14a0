/*
 * Stand-in for PhotoView as repackaged under uk.co.senab.photoview2, written from this project's callers:
 * holds the photo-tap callback of PhotoView.
 */
package uk.co.senab.photoview2;

import android.view.View;

public final class PhotoViewAttacher {

    private PhotoViewAttacher() {
    }

    /** A tap on the drawn photo; x and y are fractions (0..1) of the photo's shown width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
