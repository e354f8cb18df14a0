package com.selsavex.zixun

import android.graphics.Bitmap
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

/** Fresco's decoded image, its reference and its data source, under the names the app's code uses. */
typealias DecodedImage = CloseableImage
typealias ImageReference<T> = CloseableReference<T>
typealias ImageDataSource<T> = DataSource<T>

/** Receives a bitmap loaded by ImageLoader, on the main thread; the bitmap is valid only during the call. */
interface ImageCallback {
    fun onNewResultImpl(bitmap: Bitmap?)

    fun onFailureImpl(result: ImageDataSource<ImageReference<DecodedImage>>)
}

/** Loads a picture by its URL through Fresco's pipeline (as AdSplashTask does), and drops it from memory again. */
object ImageLoader {

    @JvmStatic
    fun load(url: String?, callback: ImageCallback) {
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), null)
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                callback.onNewResultImpl(bitmap)
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                callback.onFailureImpl(dataSource)
            }
        }, UiThreadImmediateExecutorService.getInstance())
    }

    /** Drops the decoded picture of this URL from the memory cache; callers keep their own copy. */
    @JvmStatic
    fun release(url: String?) {
        if (!url.isNullOrEmpty()) {
            Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(url))
        }
    }
}
