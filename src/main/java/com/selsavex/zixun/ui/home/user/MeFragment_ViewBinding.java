/*
 * Connects MeFragment to its inflated layout. The constructor looks up each required view by id,
 * writes it into the fragment's field and, for tappable views, installs a debounced listener that
 * calls the matching fragment method. Views that only carry a click get no fragment field and are
 * kept only in this class's private fields, so that their listeners can be removed. unbind undoes
 * both steps; after it the fragment's bound fields are null, and it may run only once for each
 * binding.
 */
package com.selsavex.zixun.ui.home.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaPortraitView;
import com.selsavex.zixun.widget.scrollview.MyScrollView;

/**
 * Binds the me tab's views and its clicks, each click debounced.
 */
public class MeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private MeFragment target;

  /**
   * Each of these holds a view that got a click listener, so unbind can detach it. The fragment's
   * fields cannot be used for this: several clickable views have none, and unbind nulls the rest
   * before it detaches the listeners.
   */
  private View viewIvSetting;
  private View viewTvUserName;
  private View viewIvEditIcon;
  private View viewLayoutNotLoginHeader;
  private View viewLayoutPublishDemand;
  private View viewLayoutItemJoinUs;
  private View viewLayoutItemFeedback;
  private View viewLayoutItemAbout;
  private View viewIvMeMessage;
  private View viewLayoutItemCard;
  private View viewLayoutItemOrder;
  private View viewLayoutItemReservation;
  private View viewLayoutItemQuestion;
  private View viewLayoutItemForum;
  private View viewLayoutItemFavourites;
  private View viewLayoutItemFollow;
  private View viewLayoutItemComment;
  private View viewLayoutItemTaskCenter;
  private View viewLayoutItemPicture;
  private View viewLayoutProtection;
  private View viewTvCheckMoreReservation;

  /**
   * target is final because every anonymous listener below captures it to call back into the
   * fragment; unbind's listener removal is what drops that captured reference.
   */
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    // Reused for each view that needs a listener, with or without a field, until it is stored in
    // its own private field.
    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class. So a layout change that drops or retypes a view fails here, when the binding is
    // created, and not later.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", MyScrollView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.layout_toolbar, "field 'mToolbar'", ViewGroup.class);
    // A view that is both a field and a click target is looked up once. The description string
    // names the field and the method in the exception thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'mIvToolbarSetting' and method 'clickToolbarSetting'");
    // castView checks the view already found against ImageView and throws, naming the field, if
    // the layout declares some other type.
    target.mIvToolbarSetting = Utils.castView(view, R.id.iv_setting, "field 'mIvToolbarSetting'", ImageView.class);
    viewIvSetting = view;
    // DebouncingOnClickListener drops a tap that arrives before the re-enable, posted after the
    // previous debounced tap, has run. So a quick double tap calls clickToolbarSetting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToolbarSetting();
      }
    });
    // The portrait is only a field and gets no listener, unlike the user name bound next.
    target.mPortraitView = Utils.findRequiredViewAsType(source, R.id.portrait, "field 'mPortraitView'", JiaPortraitView.class);
    view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'clickUserName'");
    target.mTvUserName = Utils.castView(view, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    viewTvUserName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserName();
      }
    });
    // The tag and description text views below are display-only. They are bound to fields and
    // nulled in unbind, and have no listener to detach.
    target.mTvTagBalance = Utils.findRequiredViewAsType(source, R.id.tv_tag_balance, "field 'mTvTagBalance'", TextView.class);
    target.mTvTagConstructionLaon = Utils.findRequiredViewAsType(source, R.id.tv_tag_construction_loan, "field 'mTvTagConstructionLaon'", TextView.class);
    target.mTvTagFitmentLoan = Utils.findRequiredViewAsType(source, R.id.tv_tag_fitment_loan, "field 'mTvTagFitmentLoan'", TextView.class);
    target.mTvReservationDesc = Utils.findRequiredViewAsType(source, R.id.tv_reservation_desc, "field 'mTvReservationDesc'", TextView.class);
    target.mTvOrderDesc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'mTvOrderDesc'", TextView.class);
    target.mTvCardDesc = Utils.findRequiredViewAsType(source, R.id.tv_card_desc, "field 'mTvCardDesc'", TextView.class);
    target.mTvForumCount = Utils.findRequiredViewAsType(source, R.id.tv_forum_count, "field 'mTvForumCount'", TextView.class);
    target.mTvFavouritesDesc = Utils.findRequiredViewAsType(source, R.id.tv_favourites_desc, "field 'mTvFavouritesDesc'", TextView.class);
    target.mTvFollowDesc = Utils.findRequiredViewAsType(source, R.id.tv_follow_desc, "field 'mTvFollowDesc'", TextView.class);
    target.mTvQuestionDesc = Utils.findRequiredViewAsType(source, R.id.tv_my_question_desc, "field 'mTvQuestionDesc'", TextView.class);
    target.mTvCommentDesc = Utils.findRequiredViewAsType(source, R.id.tv_comment_desc, "field 'mTvCommentDesc'", TextView.class);
    // The logged-in header is only a field, while the not-logged-in header that follows is also
    // clickable. Both are cast to plain View, so any view class in the layout passes.
    target.mLayoutLoginHeader = Utils.findRequiredViewAsType(source, R.id.layout_login_header, "field 'mLayoutLoginHeader'", View.class);
    view = Utils.findRequiredView(source, R.id.layout_not_login_header, "field 'mLayoutNotLoginHeader' and method 'clickNotLoginHeader'");
    target.mLayoutNotLoginHeader = Utils.castView(view, R.id.layout_not_login_header, "field 'mLayoutNotLoginHeader'", View.class);
    viewLayoutNotLoginHeader = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotLoginHeader();
      }
    });
    // Each lookup depends only on source, so their order does not change behaviour; a missing id
    // fails at whichever lookup the constructor reaches first.
    view = Utils.findRequiredView(source, R.id.layout_publish_demand, "field 'mLayoutPublishDemand' and method 'clickPublishDemand'");
    target.mLayoutPublishDemand = Utils.castView(view, R.id.layout_publish_demand, "field 'mLayoutPublishDemand'", View.class);
    viewLayoutPublishDemand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPublishDemand();
      }
    });
    // These parent layouts are bound only as fields. Their clickable item layouts, such as
    // layout_item_card, are wired separately below with listeners and no field.
    target.mLayoutItemParentCard = Utils.findRequiredViewAsType(source, R.id.layout_item_parent_card, "field 'mLayoutItemParentCard'", View.class);
    target.mLayoutItemParentQuestion = Utils.findRequiredViewAsType(source, R.id.layout_item_parent_question, "field 'mLayoutItemParentQuestion'", View.class);
    target.mLayoutItemParentJoinUs = Utils.findRequiredViewAsType(source, R.id.layout_item_parent_join_us, "field 'mLayoutItemParentJoinUs'", View.class);
    target.mLayoutReservation = Utils.findRequiredViewAsType(source, R.id.layout_reservation, "field 'mLayoutReservation'", View.class);
    target.mLayoutSite = Utils.findRequiredViewAsType(source, R.id.layout_site, "field 'mLayoutSite'", View.class);
    // The protection layout is both a field and a click target, so it follows the same find, cast
    // and listen pattern as the setting icon.
    view = Utils.findRequiredView(source, R.id.layout_protection, "field 'mLayoutProtection' and method 'clickProtection'");
    target.mLayoutProtection = Utils.castView(view, R.id.layout_protection, "field 'mLayoutProtection'", View.class);
    viewLayoutProtection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickProtection();
      }
    });
    // The cast fails if the layout puts a view class other than MyReservationItemView at
    // my_reservation_item.
    target.mMyReservationItemView = Utils.findRequiredViewAsType(source, R.id.my_reservation_item, "field 'mMyReservationItemView'", MyReservationItemView.class);
    // The unread count text is only a field; the message icon, bound further down, carries the
    // click that calls clickMessage.
    target.mTvUnreadMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_me_unread_message_count, "field 'mTvUnreadMsgCount'", TextView.class);
    // From here on, each view carries only a click. The description names just the method, and the
    // view is kept only in this class's private field.
    view = Utils.findRequiredView(source, R.id.iv_edit_icon, "method 'clickEditIcon'");
    viewIvEditIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEditIcon();
      }
    });
    // Each remaining item follows the same pattern. Adding one needs a private field, a lookup
    // with its listener here, and a matching removal in unbind; otherwise that view keeps a
    // listener that points at the unbound fragment.
    view = Utils.findRequiredView(source, R.id.layout_item_join_us, "method 'clickJoinUs'");
    viewLayoutItemJoinUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickJoinUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_feedback, "method 'clickFeedback'");
    viewLayoutItemFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_about, "method 'clickAboutQeeka'");
    viewLayoutItemAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAboutQeeka();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_me_message, "method 'clickMessage'");
    viewIvMeMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_card, "method 'clickItemCard'");
    viewLayoutItemCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_order, "method 'clickItemOrder'");
    viewLayoutItemOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_reservation, "method 'clickItemReservation'");
    viewLayoutItemReservation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemReservation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_question, "method 'clickItemQuestion'");
    viewLayoutItemQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemQuestion();
      }
    });
    // The forum item calls clickItemForum; the forum count shown beside it is the separate field
    // mTvForumCount bound above.
    view = Utils.findRequiredView(source, R.id.layout_item_forum, "method 'clickItemForum'");
    viewLayoutItemForum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemForum();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_favourites, "method 'clickItemFavourites'");
    viewLayoutItemFavourites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemFavourites();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_follow, "method 'clickItemFollow'");
    viewLayoutItemFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_comment, "method 'clickItemComment'");
    viewLayoutItemComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_task_center, "method 'clickItemTaskCenter'");
    viewLayoutItemTaskCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemTaskCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_item_picture, "method 'clickItemPicture'");
    viewLayoutItemPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItemPicture();
      }
    });
    // If any lookup above threw, the constructor never returns, so no half-built binding exists
    // that unbind could be called on.
    view = Utils.findRequiredView(source, R.id.tv_check_more_reservation, "method 'clickMoreReservation'");
    viewTvCheckMoreReservation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMoreReservation();
      }
    });
  }

  /**
   * Reverses the constructor: clears every field it set on the fragment, then detaches every
   * listener it installed.
   */
  @Override
  public void unbind() {
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so even if a later step threw, a repeat call would
    // fail at the check above rather than run the steps again.
    this.target = null;

    // After these assignments any fragment code that reads a bound view gets null, so it must not
    // touch them once unbind has run.
    target.mScrollView = null;
    target.mToolbar = null;
    target.mIvToolbarSetting = null;
    target.mPortraitView = null;
    target.mTvUserName = null;
    target.mTvTagBalance = null;
    target.mTvTagConstructionLaon = null;
    target.mTvTagFitmentLoan = null;
    target.mTvReservationDesc = null;
    target.mTvOrderDesc = null;
    target.mTvCardDesc = null;
    target.mTvForumCount = null;
    target.mTvFavouritesDesc = null;
    target.mTvFollowDesc = null;
    target.mTvQuestionDesc = null;
    target.mTvCommentDesc = null;
    target.mLayoutLoginHeader = null;
    target.mLayoutNotLoginHeader = null;
    target.mLayoutPublishDemand = null;
    target.mLayoutItemParentCard = null;
    target.mLayoutItemParentQuestion = null;
    target.mLayoutItemParentJoinUs = null;
    target.mLayoutReservation = null;
    target.mLayoutSite = null;
    target.mLayoutProtection = null;
    target.mMyReservationItemView = null;
    target.mTvUnreadMsgCount = null;

    // Removing each listener breaks the view-to-fragment link that the listener held through
    // target; the private field is then nulled, since it has no further use.
    viewIvSetting.setOnClickListener(null);
    viewIvSetting = null;
    viewTvUserName.setOnClickListener(null);
    viewTvUserName = null;
    viewIvEditIcon.setOnClickListener(null);
    viewIvEditIcon = null;
    viewLayoutNotLoginHeader.setOnClickListener(null);
    viewLayoutNotLoginHeader = null;
    viewLayoutPublishDemand.setOnClickListener(null);
    viewLayoutPublishDemand = null;
    viewLayoutItemJoinUs.setOnClickListener(null);
    viewLayoutItemJoinUs = null;
    viewLayoutItemFeedback.setOnClickListener(null);
    viewLayoutItemFeedback = null;
    viewLayoutItemAbout.setOnClickListener(null);
    viewLayoutItemAbout = null;
    viewIvMeMessage.setOnClickListener(null);
    viewIvMeMessage = null;
    viewLayoutItemCard.setOnClickListener(null);
    viewLayoutItemCard = null;
    viewLayoutItemOrder.setOnClickListener(null);
    viewLayoutItemOrder = null;
    viewLayoutItemReservation.setOnClickListener(null);
    viewLayoutItemReservation = null;
    viewLayoutItemQuestion.setOnClickListener(null);
    viewLayoutItemQuestion = null;
    viewLayoutItemForum.setOnClickListener(null);
    viewLayoutItemForum = null;
    viewLayoutItemFavourites.setOnClickListener(null);
    viewLayoutItemFavourites = null;
    viewLayoutItemFollow.setOnClickListener(null);
    viewLayoutItemFollow = null;
    viewLayoutItemComment.setOnClickListener(null);
    viewLayoutItemComment = null;
    viewLayoutItemTaskCenter.setOnClickListener(null);
    viewLayoutItemTaskCenter = null;
    viewLayoutItemPicture.setOnClickListener(null);
    viewLayoutItemPicture = null;
    viewLayoutProtection.setOnClickListener(null);
    viewLayoutProtection = null;
    // Nothing in this method checks for null. Each private view field is still set here because
    // the constructor either set all of them or threw.
    viewTvCheckMoreReservation.setOnClickListener(null);
    viewTvCheckMoreReservation = null;
  }
}
