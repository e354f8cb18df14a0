/*
 * Shows one image, taken from the "url" intent extra, in a zoomable PhotoView and closes on a tap.
 * onCreate reads the extra before initView. initView shows a failure toast for an empty url, or
 * otherwise shows a progress dialog and lets ImageLoader fill the view through ImageLoadCallback.
 * Three listeners, on the root view, the photo tap and a plain click on the image view, all call
 * finish.
 */
package com.quavavo.o2o.ui.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selsavex.image.ImageLoader;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.util2.ProgressDialog2;
import com.quavavo.o2o.util2.ScreenInfo;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageActivity extends HeadActivity {

    /**
     * Overwritten in onCreate by the extra, which may be null; TextUtils.isEmpty treats null and
     * empty alike.
     */
    private String url = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_image);
        url = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {

        findViewById(R.id.rootView).setOnClickListener(new RootClickListener(this));// 点击退出
        PhotoView imageView = (PhotoView) findViewById(R.id.itemImageView);
        // For example, a 1080-pixel-wide screen gives 1065, and ImageLoader is given that value
        // twice.
        int imageWidth = ScreenInfo.getInstance().screenWidth - 15;
        imageView.setOnPhotoTapListener(new PhotoTapListener(this));
        // The photo view is set to match its parent in both directions, whatever size ImageLoader
        // is asked for.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        imageView.setOnClickListener(new ImageClickListener(this));
        if (TextUtils.isEmpty(url)) {
            Toaster.show("加载失败");
        } else {
            ProgressDialog2 dialog = new ProgressDialog2(this);
            dialog.show();
            // ImageLoadCallback dismisses the dialog on both outcomes and toasts a failure.
            ImageLoader.displayWithOptions(this, url, imageView, 0, 0, imageWidth, imageWidth,
                    new ImageLoadCallback(this, dialog));
        }
    }

    /**
     * A tap on the root layout closes the screen.
     */
    static final class RootClickListener implements View.OnClickListener {
        RootClickListener(final ShowImageActivity activity) {
            activity_ = activity;
        }

        final ShowImageActivity activity_;

        @Override
        public final void onClick(View v) {
            activity_.finish();
        }
    }

    /**
     * Callback from the photo view; whenever a tap on the photo fires, the activity finishes.
     */
    static final class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        PhotoTapListener(final ShowImageActivity activity) {
            activity_ = activity;
        }

        final ShowImageActivity activity_;

        @Override
        public final void onPhotoTap(View view, float x, float y) {
            activity_.finish();
        }
    }

    /**
     * Plain clicks on the photo view close the screen too.
     */
    static final class ImageClickListener implements View.OnClickListener {
        ImageClickListener(final ShowImageActivity activity) {
            activity_ = activity;
        }

        final ShowImageActivity activity_;

        @Override
        public final void onClick(View v) {
            activity_.finish();
        }
    }

    static final class ImageLoadCallback implements ImageLoader.ImageCallback {
        ImageLoadCallback(final ShowImageActivity activity, final ProgressDialog2 dialog) {
            activity_ = activity;
            dialog_ = dialog;
        }

        final ShowImageActivity activity_;
        final ProgressDialog2 dialog_;

        /**
         * The bitmap is not used here; ImageLoader was handed the view to display into.
         */
        @Override
        public final void onLoaded(boolean success, Bitmap bitmap) {
            dialog_.dismiss();
            if (!success) {
                Toaster.show("\u52A0\u8F7D\u5931\u8D25");
            }
        }
    }
}
