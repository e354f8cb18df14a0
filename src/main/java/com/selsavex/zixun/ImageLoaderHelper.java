package com.selsavex.zixun;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Holds back Fresco's picture loading while a list is flung and lets it go on once the list rests.
 */
public final class ImageLoaderHelper {

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    public void pauseRequests() {
        Fresco.getImagePipeline().pause();
    }

    public void resumeRequests() {
        Fresco.getImagePipeline().resume();
    }
}
