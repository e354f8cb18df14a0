package cn.xiaoneng.image;

import android.graphics.BitmapFactory;

/** The power of two to shrink a picture by so that it still covers width x height. */
public final class BitmapSampler {
    private BitmapSampler() {
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
