/*
 * Binds the unread-count text view onto the forum activity. It routes clicks on the search and
 * notification views, through debouncing listeners, to doSearch and clickToToolbarNotification.
 * unbind nulls the field and detaches both listeners, and it throws IllegalStateException if
 * called again.
 */
package com.selsavex.zixun.ui.community;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selsavex.zixun.R;

public class ForumActivity_ViewBinding implements Unbinder {
  private ForumActivity target;

  /**
   * Both click views are stored only here so unbind can remove their listeners; neither one is a
   * field on the activity.
   */
  private View viewIvSearch;

  private View viewToolbarNotification;

  public ForumActivity_ViewBinding(final ForumActivity target, View source) {
    this.target = target;

    View view;
    target.mTvUnreadCount = Utils.findRequiredViewAsType(source, R.id.unread_count, "field 'mTvUnreadCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search, "method 'doSearch'");
    viewIvSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_notification, "method 'clickToToolbarNotification'");
    viewToolbarNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickToToolbarNotification();
      }
    });
  }

  @Override
  public void unbind() {
    ForumActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvUnreadCount = null;

    viewIvSearch.setOnClickListener(null);
    viewIvSearch = null;
    viewToolbarNotification.setOnClickListener(null);
    viewToolbarNotification = null;
  }
}
