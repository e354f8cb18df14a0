/*
 * Binds the views of MyForumActivity's layout to the activity's fields and sends clicks on eight
 * of them to the activity's single onViewClicked handler. The constructor finds each view by id in
 * source, casts it to the field's type and writes it straight into the target. The layout must
 * therefore contain every id with the expected view class, or the lookup throws. The clickable
 * views are also kept in private fields so that unbind can detach their listeners. unbind then
 * nulls every bound field and may run only once per binding.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaFloatActionButton;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.scrollview.NoScrollViewPager;

/**
 * 帖子
 */
public class MyForumActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. The null left behind afterwards is how a second unbind call
     * is detected.
     */
    private MyForumActivity target;

    /**
     * The quoted description passed with each lookup appears only in the exception message raised
     * when a required view is missing or has the wrong class.
     */
    public MyForumActivity_ViewBinding(final MyForumActivity target, View source) {
        this.target = target;

        // Clickable views are first fetched as plain Views so the same reference can be cast into
        // the target field and also kept here for removing the listener later.
        View viewRequiredView = Utils.findRequiredView(source, R.id.img_heard, "field 'imgHeard' and method 'onViewClicked'");
        target.imgHeard = Utils.castView(viewRequiredView, R.id.img_heard, "field 'imgHeard'", JiaSimpleDraweeView.class);
        imgHeardView = viewRequiredView;
        // ButterKnife's debouncing listener drops clicks that arrive before the main thread has
        // re-enabled clicking, so a fast double tap reaches onViewClicked once.
        viewRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the tapped view through unchanged, so onViewClicked must
                // tell the eight sources apart by view id.
                target.onViewClicked(p0);
            }
        });
        // Views that only display data use findRequiredViewAsType, which finds and casts in one
        // step and keeps no extra reference, since there is no listener to remove.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        View viewRequiredView2 = Utils.findRequiredView(source, R.id.img_icon1, "field 'imgIcon1' and method 'onViewClicked'");
        target.imgIcon1 = Utils.castView(viewRequiredView2, R.id.img_icon1, "field 'imgIcon1'", ImageView.class);
        imgIcon1View = viewRequiredView2;
        viewRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View viewRequiredView3 = Utils.findRequiredView(source, R.id.tv_lv, "field 'tvLV' and method 'onViewClicked'");
        target.tvLV = Utils.castView(viewRequiredView3, R.id.tv_lv, "field 'tvLV'", TextView.class);
        tvLvView = viewRequiredView3;
        viewRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View viewRequiredView4 = Utils.findRequiredView(source, R.id.tv_honor_count, "field 'tvHonorCount' and method 'onViewClicked'");
        target.tvHonorCount = Utils.castView(viewRequiredView4, R.id.tv_honor_count, "field 'tvHonorCount'", TextView.class);
        tvHonorCountView = viewRequiredView4;
        viewRequiredView4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
        target.tvGap = Utils.findRequiredViewAsType(source, R.id.tv_gap, "field 'tvGap'", TextView.class);
        View viewRequiredView5 = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
        target.tvMore = Utils.castView(viewRequiredView5, R.id.tv_more, "field 'tvMore'", TextView.class);
        tvMoreView = viewRequiredView5;
        viewRequiredView5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.iv1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv1'", ImageView.class);
        target.imgUnFinish = Utils.findRequiredViewAsType(source, R.id.img_unfinish, "field 'imgUnFinish'", ImageView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
        target.tvWaitTask = Utils.findRequiredViewAsType(source, R.id.tv_wait_task, "field 'tvWaitTask'", TextView.class);
        View viewRequiredView6 = Utils.findRequiredView(source, R.id.ly_tast_center, "field 'lyTastCenter' and method 'onViewClicked'");
        target.lyTastCenter = Utils.castView(viewRequiredView6, R.id.ly_tast_center, "field 'lyTastCenter'", ConstraintLayout.class);
        lyTastCenterView = viewRequiredView6;
        viewRequiredView6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv2'", ImageView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
        target.tvQjbCount = Utils.findRequiredViewAsType(source, R.id.tv_qjb_count, "field 'tvQjbCount'", TextView.class);
        View viewRequiredView7 = Utils.findRequiredView(source, R.id.ly_my_assets, "field 'lyMyAssets' and method 'onViewClicked'");
        target.lyMyAssets = Utils.castView(viewRequiredView7, R.id.ly_my_assets, "field 'lyMyAssets'", ConstraintLayout.class);
        lyMyAssetsView = viewRequiredView7;
        viewRequiredView7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", CommonTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
        target.floatBtn = Utils.findRequiredViewAsType(source, R.id.float_btn, "field 'floatBtn'", JiaFloatActionButton.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        // right_head_btn is bound only for its click and has no field on the activity, so its
        // description names just the method and unbind has no target field to clear for it.
        View viewRequiredView8;
        viewRequiredView8 = Utils.findRequiredView(source, R.id.right_head_btn, "method 'onViewClicked'");
        this.rightHeadBtnView = viewRequiredView8;
        viewRequiredView8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Throws IllegalStateException if called after a previous unbind. Otherwise it releases the
     * activity, nulls all of its bound fields and removes all eight click listeners.
     */
    @Override
    public void unbind() {
        MyForumActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The binding drops its own reference first, so any later unbind hits the null check above
        // even though the local copy is still used below.
        this.target = null;
        target.imgHeard = null;
        target.tvName = null;
        target.imgIcon1 = null;
        target.tvLV = null;
        target.tvHonorCount = null;
        target.tvIntegral = null;
        target.tvGap = null;
        target.tvMore = null;
        target.tvCount = null;
        target.iv1 = null;
        target.imgUnFinish = null;
        target.tv1 = null;
        target.tvWaitTask = null;
        target.lyTastCenter = null;
        target.iv2 = null;
        target.tv2 = null;
        target.tvQjbCount = null;
        target.lyMyAssets = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.floatBtn = null;
        target.mLoadingView = null;
        // Removing each listener lets the views stop holding anonymous listeners that capture the
        // activity. The stored view is then dropped as well.
        imgHeardView.setOnClickListener(null);
        imgHeardView = null;
        imgIcon1View.setOnClickListener(null);
        imgIcon1View = null;
        tvLvView.setOnClickListener(null);
        tvLvView = null;
        tvHonorCountView.setOnClickListener(null);
        tvHonorCountView = null;
        tvMoreView.setOnClickListener(null);
        tvMoreView = null;
        lyTastCenterView.setOnClickListener(null);
        lyTastCenterView = null;
        lyMyAssetsView.setOnClickListener(null);
        lyMyAssetsView = null;
        rightHeadBtnView.setOnClickListener(null);
        rightHeadBtnView = null;
    }

    /**
     * These fields are declared below their use, which Java permits. They are set in the
     * constructor only for views that get a click listener, and unbind nulls them.
     */
    private View imgHeardView;
    private View imgIcon1View;
    private View tvLvView;
    private View tvHonorCountView;
    private View tvMoreView;
    private View lyTastCenterView;
    private View lyMyAssetsView;
    private View rightHeadBtnView;
}
