package com.quavavo.o2o.ui.imgs;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.selsavex.image.ImageLoader;

/**
 * 广告图片加载回调
 */
final class GalleryListActivity$1
        implements ImageLoader.ImageCallback
{
    GalleryListActivity$1(GalleryListActivity activity)
    {
        super();
        outer = activity;
    }

    @Override
    public final void onLoaded(boolean isSuccess, final Bitmap bmp) {
        // 根据图片设置控件高度，并设置控件可见
        if (isSuccess) {
            // Scale factor that fits the bitmap to the full screen width, e.g. a 1080 px screen
            // and a 540 px image give 2.0.
            final float w = (1.0F * outer.getActivity().getResources().getDisplayMetrics().widthPixels / bmp.getWidth());
            // The aspect ratio is kept: 2.0 × a 300 px image height gives 600 px.
            final float scaledHeight = w * bmp.getHeight();
            // Layout params and visibility are changed only inside runOnUiThread.
            outer.runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                   ViewGroup.LayoutParams params = outer.bannerView.getLayoutParams();
            	   params.height = Math.round(scaledHeight);
            	   outer.bannerHeight = params.height;
                   outer.bannerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }
	
	final GalleryListActivity outer;
}
