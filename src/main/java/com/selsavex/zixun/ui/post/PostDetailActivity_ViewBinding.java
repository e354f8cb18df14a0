/*
 * Assigns seven view fields of PostDetailActivity from the source view and attaches three
 * debouncing click listeners, keeping its own reference to each clicked view. unbind nulls the
 * target's fields, then detaches those listeners, and throws if it runs twice.
 */
package com.selsavex.zixun.ui.post;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.CommonTabLayout;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.CommentBar;
import com.selsavex.zixun.widget.PostEditButton;
import com.selsavex.zixun.widget.viewpager.JiaVTPager;

/**
 * Binds PostDetailActivity's pager, sticky tab bar, page index, manage button and comment bar, and
 * its back, share and page-index clicks.
 */
public class PostDetailActivity_ViewBinding implements Unbinder {
  private PostDetailActivity target;

  private View viewBack;
  private View viewShare;
  private View viewPageIndex;

  public PostDetailActivity_ViewBinding(final PostDetailActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", JiaVTPager.class);
    target.mPageContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mPageContainer'", ViewGroup.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mIndexTv'", TextView.class);
    // The page-index text is both a field and the showPageSheet click target, which is why its
    // description names both.
    target.mPageIndexTv = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mPageIndexTv' and method 'showPageSheet'", TextView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.button1, "field 'mFab'", PostEditButton.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", CommonTabLayout.class);
    target.mCommentBar = Utils.findRequiredViewAsType(source, R.id.comment_bar, "field 'mCommentBar'", CommentBar.class);
    // This alias survives unbind nulling mPageIndexTv, so its listener can still be removed
    // afterward.
    viewPageIndex = target.mPageIndexTv;
    viewPageIndex.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPageSheet();
      }
    });
    // button2 and button6 have no field in the activity. Only these binding fields reach them, so
    // unbind depends on them to remove the listeners.
    viewBack = Utils.findRequiredView(source, R.id.button2, "method 'back'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    viewShare = Utils.findRequiredView(source, R.id.button6, "method 'share'");
    viewShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    // A null target marks a binding that has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mPageContainer = null;
    target.mIndexTv = null;
    target.mPageIndexTv = null;
    target.mFab = null;
    target.mTabLayout = null;
    target.mCommentBar = null;

    // Detaching the listeners drops the target each one captured, so these views no longer keep
    // the activity reachable.
    viewPageIndex.setOnClickListener(null);
    viewPageIndex = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
