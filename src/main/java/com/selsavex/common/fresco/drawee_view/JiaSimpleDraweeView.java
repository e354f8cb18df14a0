package com.selsavex.common.fresco.drawee_view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * A Fresco drawee that loads a url, a local file or an asset (animated images play on their own),
 * optionally resized to the size it is shown at. Fresco is started on first use, or by the app's start.
 */
public class JiaSimpleDraweeView extends SimpleDraweeView {

    public JiaSimpleDraweeView(Context context) {
        super(start(context));
    }

    public JiaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(start(context), attrs);
    }

    public JiaSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(start(context), attrs, defStyle);
    }

    public static Context start(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            // Java memory and transcoder: the pipeline runs whether or not native libraries load.
            Context app = context.getApplicationContext();
            Fresco.initialize(app, ImagePipelineConfig.newBuilder(app)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true)
                    .build());
        }
        return context;
    }

    public void setImageUrl(String url) {
        load(url, 0, 0, null);
    }

    public void setImageUrl(String url, int width, int height) {
        load(url, width, height, null);
    }

    /** With useCache false the image is fetched again even when a copy is cached (an avatar that changed). */
    public void setImageUrl(String url, boolean useCache) {
        if (!useCache && !TextUtils.isEmpty(url)) {
            Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
        }
        load(url, 0, 0, null);
    }

    /** The listener hears when the image (with its size) is set or fails. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setImageUrl(String url, Context context, ControllerListener listener) {
        load(url, 0, 0, listener);
    }

    public void setLocalImage(String path) {
        setLocalImage(path, 0, 0);
    }

    public void setLocalImage(String path, int width, int height) {
        load(TextUtils.isEmpty(path) || path.startsWith(UriUtil.LOCAL_FILE_SCHEME + ":")
                ? path : UriUtil.LOCAL_FILE_SCHEME + "://" + path, width, height, null);
    }

    /** An image from the app's assets, e.g. "bonus.gif". */
    public void setAssets(String name) {
        load(UriUtil.LOCAL_ASSET_SCHEME + ":///" + name, 0, 0, null);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void load(String url, int width, int height, ControllerListener listener) {
        if (TextUtils.isEmpty(url)) {
            setController(null);
            return;
        }
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .setControllerListener(listener)
                .build());
    }
}
