/*
 * Acts as Html's image getter for a TextView. It hands Html an ImageHolder right away and then
 * swaps a downloaded bitmap into it. Each image source starts a decode through the image pipeline,
 * and the result arrives on the UI thread. The holder's bounds are then reset and refresh re-sets
 * the text so the layout uses the new size. Sizes depend on the view's content width at that
 * moment, which is 0 before the first layout.
 */
package com.selsavex.zixun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads the images of HTML text into its TextView: each image shows the placeholder until its
 * picture arrives (or the error drawable, when given, if it fails), then the text is laid out
 * again. With fitWidth a picture takes the view's width, else its own size.
 */
public class DrawableTextTarget implements Html.ImageGetter {
    private final TextView textView;
    private final Drawable placeholder;
    private final Drawable error;
    private final boolean fitWidth;

    public DrawableTextTarget(TextView textView, Drawable placeholder, Drawable error, boolean fitWidth) {
        this.textView = textView;
        this.placeholder = placeholder;
        this.error = error;
        this.fitWidth = fitWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        // A new holder for each image, so pictures that arrive late update only their own span.
        final ImageHolder holder = new ImageHolder();
        holder.show(placeholder, placeholderWidth(), placeholderHeight());
        // The pipeline is started by the first image view; until then the placeholder stays.
        if (source == null || source.isEmpty() || !Fresco.hasBeenInitialized()) {
            return holder;
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(Uri.parse(source)), null);
        // UiThreadImmediateExecutorService delivers the callbacks on the main thread, where
        // touching the TextView is allowed.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap leaves the placeholder in place.
                if (bitmap == null) {
                    return;
                }
                BitmapDrawable picture = new BitmapDrawable(textView.getResources(),
                        bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false));
                int width = picture.getIntrinsicWidth();
                int height = picture.getIntrinsicHeight();
                int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (fitWidth && available > 0 && width > 0) {
                    // Scales to the content width while keeping the aspect ratio, with integer
                    // division; for example, 400x300 in 1000 px becomes 1000x750.
                    height = height * available / width;
                    width = available;
                }
                holder.show(picture, width, height);
                refresh();
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // With no error drawable a failed load keeps showing the placeholder.
                if (error != null) {
                    holder.show(error, placeholderWidth(), placeholderHeight());
                    refresh();
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
        return holder;
    }

    private int placeholderWidth() {
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Without fitWidth, or before layout, the placeholder's own width is used, at least 1 px.
        if (fitWidth && available > 0) {
            return available;
        }
        // Bounds of at least 1 keep the holder measurable even with no placeholder.
        return placeholder != null ? Math.max(placeholder.getIntrinsicWidth(), 1) : 1;
    }

    private int placeholderHeight() {
        if (placeholder == null) {
            return 1;
        }
        int height = Math.max(placeholder.getIntrinsicHeight(), 1);
        int width = Math.max(placeholder.getIntrinsicWidth(), 1);
        // With fitWidth the placeholder keeps its aspect ratio; for example, 100x50 at a width of
        // 600 gives 300.
        return fitWidth ? placeholderWidth() * height / width : height;
    }

    private void refresh() {
        // Setting the same text again lays it out with the new image bounds.
        textView.setText(textView.getText());
    }

    /** The drawable Html keeps in its span; what it draws changes when the picture arrives. */
    private static class ImageHolder extends Drawable {
        /**
         * Null until show is called; drawing then paints nothing.
         */
        private Drawable current;

        void show(Drawable drawable, int width, int height) {
            current = drawable;
            // Html sizes the image span by the holder's bounds, so both the holder and the
            // drawable get the same bounds.
            setBounds(0, 0, width, height);
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
            }
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (current != null) {
                current.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(android.graphics.ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return android.graphics.PixelFormat.TRANSLUCENT;
        }
    }
}
