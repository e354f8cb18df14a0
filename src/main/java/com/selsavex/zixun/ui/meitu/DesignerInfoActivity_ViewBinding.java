/*
 * Looks up ten views of DesignerInfoActivity by id and stores them in its fields, then wires a
 * click on R.id.layout_top_slide_down to slideDown through a debouncing listener. unbind reverses
 * both steps.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class DesignerInfoActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind; null marks the bindings as cleared.
     */
    private DesignerInfoActivity target;

    /**
     * Kept only so unbind can remove the click listener.
     */
    private View slideDownView;

    public DesignerInfoActivity_ViewBinding(final DesignerInfoActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message, so the layout must contain all ten ids with these types.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.headImg = Utils.findRequiredViewAsType(source, R.id.jiaSimpleDraweeView, "field 'headImg'", JiaSimpleDraweeView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.caseDescription, "field 'titleView'", TextView.class);
        target.avatorImg = Utils.findRequiredViewAsType(source, R.id.designerPhoto, "field 'avatorImg'", JiaSimpleDraweeView.class);
        target.designerNameView = Utils.findRequiredViewAsType(source, R.id.designerTitle, "field 'designerNameView'", TextView.class);
        target.conceptView = Utils.findRequiredViewAsType(source, R.id.design_concept, "field 'conceptView'", TextView.class);
        target.goldenIcon = Utils.findRequiredViewAsType(source, R.id.icon_golden, "field 'goldenIcon'", ImageView.class);
        target.picsSection = Utils.findRequiredViewAsType(source, R.id.pics_section, "field 'picsSection'", RecyclerView.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", JiaLoadingView.class);
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a rapid
        // double tap calls slideDown once.
        view = Utils.findRequiredView(source, R.id.layout_top_slide_down, "method 'slideDown'");
        slideDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.slideDown();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the fields can still be cleared after this.target is nulled. A
        // second unbind finds null and throws.
        DesignerInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's view fields are null after unbind, so its code must not touch them then.
        target.rootView = null;
        target.scrollView = null;
        target.headImg = null;
        target.titleView = null;
        target.avatorImg = null;
        target.designerNameView = null;
        target.conceptView = null;
        target.goldenIcon = null;
        target.picsSection = null;
        target.loadingView = null;

        // The view no longer calls into the activity once its listener is removed.
        slideDownView.setOnClickListener(null);
        slideDownView = null;
    }
}
