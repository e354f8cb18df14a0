/*
 * Connects RecommendActivity to its inflated layout. The constructor stores the date text, the
 * thumbnail grid and the like icon in the activity's fields. It also routes the toolbar back
 * button to goBack, the toolbar right button to toFavorites, and the like section to approve, each
 * through a debouncing click listener that holds the activity. unbind clears the fields and
 * listeners so the views no longer refer to the activity.
 */
package com.selsavex.zixun.ui.meitu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class RecommendActivity_ViewBinding implements Unbinder {
    private RecommendActivity target;
    private View              toolbarBackView;
    private View              toolbarRightView;
    private View              approveSectionView;

    /**
     * Every lookup is required, so a layout missing any of these ids fails here.
     */
    public RecommendActivity_ViewBinding(final RecommendActivity target, View root) {
        this.target = target;
        target.dataTv           = (TextView) Utils.findRequiredViewAsType(root, R.id.date_tv, "field 'dataTv'", TextView.class);
        target.picsSection        = (RecyclerView) Utils.findRequiredViewAsType(root, R.id.pics_section, "field 'picsSection'", RecyclerView.class);
        target.approveStatusImg = (ImageView) Utils.findRequiredViewAsType(root, R.id.approve_status_img, "field 'approveStatusImg'", ImageView.class);
        View view = Utils.findRequiredView(root, R.id.layout_toolbar_back, "method 'goBack'");
        // The three clickable views are kept in fields so unbind can detach their listeners.
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(root, R.id.layout_toolbar_right, "method 'toFavorites'");
        toolbarRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.toFavorites();
            }
        });
        view = Utils.findRequiredView(root, R.id.approve_section, "method 'approve'");
        approveSectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.approve();
            }
        });
    }

    /**
     * Works only once: the first call nulls target, and any later call throws.
     */
    public void unbind() {
        RecommendActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.dataTv           = null;
            target.picsSection        = null;
            target.approveStatusImg = null;
            // Removing each listener drops the view's reference to the activity that the anonymous
            // listener holds.
            toolbarBackView.setOnClickListener(null);
            toolbarBackView = null;
            toolbarRightView.setOnClickListener(null);
            toolbarRightView = null;
            approveSectionView.setOnClickListener(null);
            approveSectionView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
