/*
 * Stand-in for PhotoView's attacher as the chat SDK bundles it (cn.xiaoneng.photoview), written from
 * its callers: it hands an image view's taps and long presses to the viewer's listeners. The zoom is
 * the view's own: the chat picture viewer's layout shows a uk.co.senab.photoview2.PhotoView, which
 * zooms and pans and reports taps on the photo.
 */
package cn.xiaoneng.photoview;

import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview2.PhotoView;

public class PhotoViewAttacher {
    private final ImageView view;

    public PhotoViewAttacher(ImageView view) {
        this.view = view;
    }

    /** A tap on the view (on the photo or beside it). */
    public void a(final e listener) {
        if (view instanceof PhotoView) {
            ((PhotoView) view).setOnPhotoTapListener((v, x, y) -> listener.a());
        }
        view.setOnClickListener(v -> listener.a());
    }

    public void a(View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
    }

    public interface e {
        void a();
    }
}
