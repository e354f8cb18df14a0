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
        // The view draws the photo at its zoom, so its drawing is what the frame shows.
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shown));
        return shown;
    }
}
