/*
 * Binds views from the community detail layout onto fields of the target activity, and sends
 * clicks on five views to its methods; unbind undoes both. The constructor looks up each id under
 * the given root view and casts it to the field's type. For each clickable view it also keeps the
 * view in a private field, so unbind can later detach that view's listener. Every click passes
 * through a debouncing listener before it calls share, collect, expand, back or goMain on the
 * target. unbind can run only once: a second call throws IllegalStateException because target is
 * already null.
 */
package com.selsavex.zixun.ui.community;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cpoopc.scrollablelayoutlib.ScrollableLayout;
import com.google.android.material.tabs.TabLayout;
import com.selsavex.common.fresco.drawee_view.JiaSimpleDraweeView;
import com.selsavex.zixun.R;
import com.selsavex.zixun.widget.JiaFloatActionButton;
import com.selsavex.zixun.widget.flowlayout.TipFlowLayout;

public class CommunityDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind and null afterwards; a null here is how a repeated unbind
   * is detected.
   */
  private CommunityDetailActivity target;

  /**
   * Each of these fields holds a view that was given a click listener, so unbind can remove it;
   * the left_head_btn and heade_left_main views are stored only here, since the activity has no
   * field for them.
   */
  private View viewRightIcon;

  private View viewCollectBtn;

  private View viewArrowBtn;

  private View viewLeftHeadBtn;

  private View viewHeadeLeftMain;

  public CommunityDetailActivity_ViewBinding(final CommunityDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.mScrollLayout = Utils.findRequiredViewAsType(source, R.id.scrollableLayout, "field 'mScrollLayout'", ScrollableLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.nav_icon, "field 'backIcon'", ImageView.class);
    // For a view that is both a field and a click target, the view is looked up once, cast into
    // the field, and that same instance gets the listener, so the field and the listener always
    // refer to one view.
    view = Utils.findRequiredView(source, R.id.right_icon, "field 'shareIcon' and method 'share'");
    target.shareIcon = Utils.castView(view, R.id.right_icon, "field 'shareIcon'", ImageView.class);
    viewRightIcon = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset from the previous
    // click has run, so a fast double tap calls share only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    target.fab = Utils.findRequiredViewAsType(source, R.id.float_btn, "field 'fab'", JiaFloatActionButton.class);
    target.mHeader = Utils.findRequiredView(source, R.id.header_circle_detai, "field 'mHeader'");
    target.topSection = Utils.findRequiredView(source, R.id.top_note_section, "field 'topSection'");
    target.recyclerView = Utils.findRequiredViewAsType(source, com.quavavo.o2o.pro.R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", JiaSimpleDraweeView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    target.readCnt = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'readCnt'", TextView.class);
    target.noteCnt = Utils.findRequiredViewAsType(source, R.id.note_count, "field 'noteCnt'", TextView.class);
    target.discussCnt = Utils.findRequiredViewAsType(source, R.id.discuss_count, "field 'discussCnt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect_btn, "field 'collectBtn' and method 'collect'");
    target.collectBtn = Utils.castView(view, R.id.collect_btn, "field 'collectBtn'", TextView.class);
    viewCollectBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect();
      }
    });
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.fl_layout, "field 'flowLayout'", TipFlowLayout.class);
    view = Utils.findRequiredView(source, R.id.arrow_btn, "field 'arrowBtn' and method 'expand'");
    target.arrowBtn = Utils.castView(view, R.id.arrow_btn, "field 'arrowBtn'", ImageView.class);
    viewArrowBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expand();
      }
    });
    // No activity field is assigned for this view; it is kept only so its listener can be removed.
    view = Utils.findRequiredView(source, R.id.left_head_btn, "method 'back'");
    viewLeftHeadBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.heade_left_main, "method 'goMain'");
    viewHeadeLeftMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goMain();
      }
    });
  }

  @Override
  public void unbind() {
    CommunityDetailActivity target = this.target;
    // Reading target and then nulling it makes unbind single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views of a hierarchy that is being
    // torn down.
    target.mScrollLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.backIcon = null;
    target.shareIcon = null;
    target.fab = null;
    target.mHeader = null;
    target.topSection = null;
    target.recyclerView = null;
    target.coverImage = null;
    target.tvTitle = null;
    target.readCnt = null;
    target.noteCnt = null;
    target.discussCnt = null;
    target.collectBtn = null;
    target.flowLayout = null;
    target.arrowBtn = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // captures target and would otherwise keep the activity reachable from the view.
    viewRightIcon.setOnClickListener(null);
    viewRightIcon = null;
    viewCollectBtn.setOnClickListener(null);
    viewCollectBtn = null;
    viewArrowBtn.setOnClickListener(null);
    viewArrowBtn = null;
    viewLeftHeadBtn.setOnClickListener(null);
    viewLeftHeadBtn = null;
    viewHeadeLeftMain.setOnClickListener(null);
    viewHeadeLeftMain = null;
  }
}
