/*
 * Binds the six view fields of ReplyDetailActivity to their layout ids when constructed, and
 * clears them again on unbind.
 */
package com.selsavex.zixun.ui.wenda;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.viewpager.BounceViewPager;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaLoadingView;

public class ReplyDetailActivity_ViewBinding implements Unbinder {
    private ReplyDetailActivity target;

    /**
     * Each lookup is required: a missing id fails with a message naming the field, and the typed
     * lookups also check the view's class.
     */
    public ReplyDetailActivity_ViewBinding(ReplyDetailActivity target, View source) {
        this.target = target;

        target.mGuidePage = Utils.findRequiredView(source, R.id.guide_page, "field 'mGuidePage'");
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        target.mQuestionTitle = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mQuestionTitle'", TextView.class);
        target.mReplyCount = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mReplyCount'", TextView.class);
        target.mQuestionTitleContainer = Utils.findRequiredView(source, R.id.linear_layout1, "field 'mQuestionTitleContainer'");
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", BounceViewPager.class);
    }

    @Override
    public void unbind() {
        ReplyDetailActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity keeps no references to its views after
        // unbinding.
        target.mGuidePage = null;
        target.mLoadingView = null;
        target.mQuestionTitle = null;
        target.mReplyCount = null;
        target.mQuestionTitleContainer = null;
        target.mViewPager = null;
    }
}
