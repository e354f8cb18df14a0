package com.selsavex.zixun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.selsavex.common.fresco.drawee_view.JiaPhotoDraweeView;

/**
 * A zoomable photo whose frame is the crop: clip() gives the part of the photo that the frame
 * shows at the current zoom, at the frame's size.
 */
public class JiaClipDraweeView extends JiaPhotoDraweeView {

    public JiaClipDraweeView(Context context) {
        super(context);
    }

    public JiaClipDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Bitmap clip() {
        int width = getWidth();
        int height = getHeight();
        Bitmap whole = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(whole));
        // The zoom is about the centre, so the frame shows the centre 1/scale of the drawing.
        float scale = getScale();
        int shownWidth = Math.max(1, Math.round(width / scale));
        int shownHeight = Math.max(1, Math.round(height / scale));
        Bitmap shown = Bitmap.createBitmap(whole, (width - shownWidth) / 2, (height - shownHeight) / 2,
                shownWidth, shownHeight);
        return Bitmap.createScaledBitmap(shown, width, height, true);
    }
}
