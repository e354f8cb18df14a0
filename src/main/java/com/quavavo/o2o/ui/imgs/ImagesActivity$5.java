/*
 * Image callback that, on success, sizes the banner to the bitmap's aspect ratio at full screen
 * width and shows it on the UI thread. On failure the banner is left untouched.
 */
package com.quavavo.o2o.ui.imgs;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告图片加载回调
 */
final class ImagesActivity$5
        implements com.selsavex.image.ImageLoader.ImageCallback
{
    ImagesActivity$5(ImagesActivity images)
    {
        super();
        outer = images;
    }

    @Override
    public final void onLoaded(boolean isSuccess, final Bitmap bmp) {
        // 设置控件可见
        if (isSuccess) {
            // For example, a 1080-pixel-wide screen and a 540x300 bitmap give 1080 / 540 * 300 =
            // 600.
            final float scaledHeight = 1.0F * outer.activity.getResources().getDisplayMetrics().widthPixels / bmp.getWidth() * bmp.getHeight();
            outer.runOnUiThread(new Runnable()
            {
                // 获取高度
                public final void run()
                {
                    ViewGroup.LayoutParams params = outer.banner.getLayoutParams();
                    params.height = Math.round(scaledHeight);
                    outer.bannerHeight = params.height;
                    outer.banner.setVisibility(View.VISIBLE);
                }
            });
        }

    }
	final ImagesActivity outer;
}
