/*
 * Binds the share icon R.id.img_shape to OnClickView through a debouncing listener, and detaches
 * it in unbind.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class BaseInspirationDetailActivity_ViewBinding implements Unbinder {
    private BaseInspirationDetailActivity target;

    private View imgShapeView;

    public BaseInspirationDetailActivity_ViewBinding(final BaseInspirationDetailActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no R.id.img_shape; the message names the handler method.
        view = Utils.findRequiredView(source, R.id.img_shape, "method 'OnClickView'");
        imgShapeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClickView(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The first unbind nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        imgShapeView.setOnClickListener(null);
        imgShapeView = null;
    }
}
