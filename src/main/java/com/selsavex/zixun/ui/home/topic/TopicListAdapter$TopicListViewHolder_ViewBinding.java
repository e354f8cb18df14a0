/*
 * Fills and clears the view fields of TopicListAdapter.TopicListViewHolder for ButterKnife. The
 * constructor looks up each view by id in source and assigns it to the holder; unbind sets those
 * fields back to null. ButterKnife.bind in the holder's constructor creates this class, and the
 * Unbinder it returns is the way to release the views.
 */
package com.selsavex.zixun.ui.home.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;

public class TopicListAdapter$TopicListViewHolder_ViewBinding implements Unbinder {
  private TopicListAdapter.TopicListViewHolder target;

  public TopicListAdapter$TopicListViewHolder_ViewBinding(TopicListAdapter.TopicListViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name appears in that error.
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", JiaSimpleDraweeView.class);
    target.mLayoutNews = Utils.findRequiredViewAsType(source, R.id.layout_news, "field 'mLayoutNews'", LinearLayout.class);
    target.mLayoutNews1 = Utils.findRequiredViewAsType(source, R.id.layout_news_1, "field 'mLayoutNews1'", LinearLayout.class);
    target.mTvNews1 = Utils.findRequiredViewAsType(source, R.id.tv_news_1, "field 'mTvNews1'", TextView.class);
    target.mLayoutNews2 = Utils.findRequiredViewAsType(source, R.id.layout_news_2, "field 'mLayoutNews2'", LinearLayout.class);
    target.mTvNews2 = Utils.findRequiredViewAsType(source, R.id.tv_news_2, "field 'mTvNews2'", TextView.class);
    // The divider needs no cast, so it is fetched as a plain View.
    target.mViewNewsLine = Utils.findRequiredView(source, R.id.v_news_line, "field 'mViewNewsLine'");
  }

  @Override
  public void unbind() {
    TopicListAdapter.TopicListViewHolder target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // holder.
    this.target = null;

    target.mIvImg = null;
    target.mLayoutNews = null;
    target.mLayoutNews1 = null;
    target.mTvNews1 = null;
    target.mLayoutNews2 = null;
    target.mTvNews2 = null;
    target.mViewNewsLine = null;
  }
}
