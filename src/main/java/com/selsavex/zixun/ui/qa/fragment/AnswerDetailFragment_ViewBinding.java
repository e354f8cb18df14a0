/*
 * Connects the answer-detail fragment's views to its fields and click handlers, and later
 * disconnects them. The constructor looks up each view in the given root by resource id, casts it
 * to the field's declared type, and stores it on the fragment. For each clickable view it also
 * keeps a private reference and attaches a listener that calls a fragment method. unbind reverses
 * all of this exactly once: it clears the fragment's fields, then uses the kept references to
 * remove every listener.
 */
package com.selsavex.zixun.ui.qa.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.component.VoteBtn;
import com.selsavex.zixun.widget.JiaLoadingView;
import com.selsavex.zixun.widget.JiaRecyclerView;

public class AnswerDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind runs; afterwards it is null, and unbind uses that to detect a
   * second call.
   */
  private AnswerDetailFragment target;

  /**
   * This and the following eight view fields exist only so unbind can detach click listeners. Four
   * of the views (search, back, quiz, collect) are never stored on the fragment, so these fields
   * are their only reference.
   */
  private View viewPortrait;

  private View viewReply;

  private View viewOtherAnswer;

  private View viewRowPortrait;

  private View viewSearch;

  private View viewBack;

  private View viewQuiz;

  private View viewCollect;

  private View viewShare;

  /**
   * The source root must contain every id looked up below, or the required-view lookups throw. The
   * quoted strings only describe the field or method for that error message. Ids come from two
   * different R classes, so the layout must supply both sets.
   */
  public AnswerDetailFragment_ViewBinding(final AnswerDetailFragment target, View source) {
    this.target = target;

    View view;
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mTitleContainer1 = Utils.findRequiredViewAsType(source, R.id.linear_layout1, "field 'mTitleContainer1'", ViewGroup.class);
    target.mTitleContainer2 = Utils.findRequiredViewAsType(source, R.id.linear_layout2, "field 'mTitleContainer2'", ViewGroup.class);
    // The portrait is found once and used twice: it is cast into the fragment field and given a
    // click handler.
    view = Utils.findRequiredView(source, R.id.portrait, "field 'mPortrait' and method 'goToPersonalPage'");
    target.mPortrait = Utils.castView(view, R.id.portrait, "field 'mPortrait'", JiaSimpleDraweeView.class);
    viewPortrait = view;
    // The debouncing listener suppresses rapid repeated taps, so a quick double tap opens the
    // personal page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToPersonalPage();
      }
    });
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mAttentionBtn = Utils.findRequiredViewAsType(source, R.id.attention_btn, "field 'mAttentionBtn'", AttentionBtn.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'mRecyclerView'", JiaRecyclerView.class);
    target.mCollectBtn = Utils.findRequiredViewAsType(source, R.id.text_view1, "field 'mCollectBtn'", TextView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.text_view2, "field 'mShareBtn'", TextView.class);
    target.mVoteBtn = Utils.findRequiredViewAsType(source, R.id.button3, "field 'mVoteBtn'", VoteBtn.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_view3, "field 'mReplyTv' and method 'reply'");
    target.mReplyTv = Utils.castView(view, R.id.text_view3, "field 'mReplyTv'", TextView.class);
    viewReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reply();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view4, "field 'mOtherAnswerTv' and method 'readOtherAnswers'");
    target.mOtherAnswerTv = Utils.castView(view, R.id.text_view4, "field 'mOtherAnswerTv'", TextView.class);
    viewOtherAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readOtherAnswers();
      }
    });
    // The row portrait and the header portrait both call goToPersonalPage, but each view keeps its
    // own listener and its own field, so both can be detached separately.
    view = Utils.findRequiredView(source, R.id.row_portrait, "field 'rowPortrait' and method 'goToPersonalPage'");
    target.rowPortrait = Utils.castView(view, R.id.row_portrait, "field 'rowPortrait'", JiaSimpleDraweeView.class);
    viewRowPortrait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToPersonalPage();
      }
    });
    target.rowVipIcon = Utils.findRequiredViewAsType(source, R.id.row_icon1, "field 'rowVipIcon'", ImageView.class);
    target.mViewStub = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.view_stub, "field 'mViewStub'", ViewStub.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", JiaLoadingView.class);
    // These views are bound only for their click handlers. The lookup still throws if the id is
    // missing, even though no fragment field is set.
    view = Utils.findRequiredView(source, R.id.search_container, "method 'search'");
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_container, "method 'back'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_container, "method 'quiz'");
    viewQuiz = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.quiz();
      }
    });
    view = Utils.findRequiredView(source, R.id.button1, "method 'collectClick'");
    viewCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button2, "method 'share'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is copied to a local before the field is nulled, so the rest of the method can
    // still clear its fields.
    AnswerDetailFragment target = this.target;
    // Calling unbind a second time fails here instead of dereferencing a cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, fragment code that reads any of these view fields gets null, so it must
    // not touch them once unbinding has happened.
    target.mAppBarLayout = null;
    target.mTitleContainer1 = null;
    target.mTitleContainer2 = null;
    target.mPortrait = null;
    target.mNickName = null;
    target.mAttentionBtn = null;
    target.mRecyclerView = null;
    target.mCollectBtn = null;
    target.mShareBtn = null;
    target.mVoteBtn = null;
    target.mTitleTv = null;
    target.mReplyTv = null;
    target.mOtherAnswerTv = null;
    target.rowPortrait = null;
    target.rowVipIcon = null;
    target.mViewStub = null;
    target.mLoadingView = null;

    // Each anonymous listener captures the fragment. Clearing it stops the views from keeping the
    // fragment reachable, and stops late clicks from reaching a fragment whose views are gone.
    viewPortrait.setOnClickListener(null);
    viewPortrait = null;
    viewReply.setOnClickListener(null);
    viewReply = null;
    viewOtherAnswer.setOnClickListener(null);
    viewOtherAnswer = null;
    viewRowPortrait.setOnClickListener(null);
    viewRowPortrait = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewQuiz.setOnClickListener(null);
    viewQuiz = null;
    viewCollect.setOnClickListener(null);
    viewCollect = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
