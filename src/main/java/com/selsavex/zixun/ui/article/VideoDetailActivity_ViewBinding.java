/*
 * Connects VideoDetailActivity's fields to the views in its layout and wires five click targets to
 * the activity's methods through debouncing listeners. The constructor looks each view up by id,
 * fails with the description text when a required view is missing or of the wrong type, and keeps
 * the clickable views in its own fields. unbind reverses this once: it clears the activity's view
 * fields and detaches every listener. A second unbind throws IllegalStateException.
 */
package com.selsavex.zixun.ui.article;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaVideoView;

/**
 * Binds the title bar, player, comment bar and list of VideoDetailActivity and sends the clicks of
 * its @OnClick views to their methods.
 */
public class VideoDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until unbind; nulling it is what marks the bindings as
     * cleared.
     */
    private VideoDetailActivity target;

    /**
     * Kept so unbind can remove their listeners, even for share_button, which has no field on the
     * activity.
     */
    private View collectView;
    private View commentView;
    private View leftView;
    private View bonusView;
    private View shareView;

    public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
        this.target = target;

        View view;
        // The description string becomes part of the exception message when the id is absent from
        // the layout.
        view = Utils.findRequiredView(source, R.id.icon_collect, "field 'mCollectIcon' and method 'collect'");
        target.mCollectIcon = Utils.castView(view, R.id.icon_collect, "field 'mCollectIcon'", ImageView.class);
        collectView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // released, so a quick double tap calls collect once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.collect();
            }
        });
        view = Utils.findRequiredView(source, R.id.icon_left, "field 'mLeftIcon' and method 'back'");
        target.mLeftIcon = Utils.castView(view, R.id.icon_left, "field 'mLeftIcon'", ImageView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        // Only the field is bound here. The share click is wired to share_button further down.
        target.mShareIcon = Utils.findRequiredViewAsType(source, R.id.icon_share, "field 'mShareIcon'", ImageView.class);
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBar'", AppBarLayout.class);
        view = Utils.findRequiredView(source, R.id.bonus_image, "field 'mBonusIv' and method 'showBonusPage'");
        target.mBonusIv = Utils.castView(view, R.id.bonus_image, "field 'mBonusIv'", JiaSimpleDraweeView.class);
        bonusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showBonusPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.text_view, "field 'mCommentTv' and method 'doComment'");
        target.mCommentTv = Utils.castView(view, R.id.text_view, "field 'mCommentTv'", TextView.class);
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doComment();
            }
        });
        // The comment count view is bound but gets no click listener.
        target.mCommentCountTv = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mCommentCountTv'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", JiaVideoView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleBar'", ViewGroup.class);
        target.mStatusBarView = Utils.findRequiredView(source, R.id.view, "field 'mStatusBarView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // share_button has no field on the activity; only its listener is attached, tracked
        // through shareView.
        view = Utils.findRequiredView(source, R.id.share_button, "method 'doShare'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doShare();
            }
        });
    }

    @Override
    public void unbind() {
        VideoDetailActivity target = this.target;
        // Stops a second unbind from running on already cleared bindings.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCollectIcon = null;
        target.mLeftIcon = null;
        target.mShareIcon = null;
        target.mAppBar = null;
        target.mBonusIv = null;
        target.mCommentTv = null;
        target.mCommentCountTv = null;
        target.mLoadingView = null;
        target.mVideoView = null;
        target.mTitleBar = null;
        target.mStatusBarView = null;
        target.mRecyclerView = null;

        // Removing the listeners drops the references the views hold back to the activity.
        collectView.setOnClickListener(null);
        collectView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        bonusView.setOnClickListener(null);
        bonusView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
