/*
 * Runs the post screens against the shared stub server, mostly by waiting on the live view tree
 * and the stub's store, since the screens fetch and send data asynchronously. Tests that sign in
 * undo it in a finally block, and the signed-out tests sign out first, so no test depends on which
 * ran before. The finger helper sends raw touch sequences to a window's decor view so scrolling,
 * pager hand-off and dialogs handle them as real touches; the layout, follow and text helpers
 * measure views and search the view tree. Two drafts-box tests point the stub.server property at
 * an address with nothing behind it to force a failure, then restore it.
 */
package com.selsavex.zixun.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;

import com.quavavo.stubserver.Store;
import com.quavavo.stubserver.StubServerRule;
import com.selsavex.zixun.AppPrefs;
import com.selsavex.zixun.LockPostFragment;
import com.selsavex.zixun.R;
import com.selsavex.zixun.RemoteAwait;
import com.selsavex.zixun.SignedIn;
import com.selsavex.zixun.ZixunTestRunner;
import com.selsavex.zixun.model.user.UserEntity;
import com.selsavex.zixun.ui.component.AttentionBtn;
import com.selsavex.zixun.ui.login.phone.LoginByPhoneActivity;

import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A post's page with the moderator's tools and the reader's like, collect and follow (kept when it opens again), and a comment's 回复 after its list is swiped past its end, a QQ share of a post with no share info; writing a post (an empty one is refused), a draft reopened from the drafts box (a box or page that fails says so, with its retry), and my forum's tabs. */
@RunWith(ZixunTestRunner.class)
public class PostScreensTest {

  @ClassRule public static StubServerRule server = new StubServerRule();

  @Test
  public void aPostOpensAndAModeratorReachesTheLockDialog() throws Exception {
    SignedIn.as(server, "1");
    // The stored identity "3" marks this user as a moderator, which the floating button's manage
    // sheet relies on.
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"版主\",\"identity\":\"3\"}}");
    PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup().get();
    // postItem is only set once the post's detail has come back, so the title can't be read before
    // this.
    RemoteAwait.until(() -> activity.postItem != null);
    assertEquals("我家的小阳台", activity.postItem.getTitle());

    // The moderator's button (the post's header has a button1 of its own).
    activity.mFab.performClick();
    // Idling commits the manage fragment so its view exists for the lookup below.
    shadowOf(Looper.getMainLooper()).idle();
    Fragment manage = activity.getSupportFragmentManager().findFragmentByTag("manage");
    // text_view2 in the manage sheet opens the lock dialog, added as a fragment tagged "Lock".
    manage.getView().findViewById(R.id.text_view2).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Lock") instanceof LockPostFragment);
  }

  @Test
  public void anEmptyPostIsRefusedOnTheScreen() {
    SignedIn.as(server, "1");
    NewWritePosterActivity activity = Robolectric.buildActivity(NewWritePosterActivity.class,
        NewWritePosterActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    ((EditText) activity.findViewById(R.id.edit_text)).setText("");
    // The header's right image publishes the post; with an empty body it must be turned down.
    activity.findViewById(R.id.heade_right_img).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Not published: no list screen is opened after it.
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void myForumHasItsFiveTabs() {
    SignedIn.as(server, "1");
    MyForumActivity activity = Robolectric.buildActivity(MyForumActivity.class,
        MyForumActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    // The page count comes from the pager's adapter, so it holds before any tab has loaded.
    assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
  }

  @Test
  public void aReaderLikesCollectsAndFollowsTheAuthorFromAPostsPage() throws Exception {
    // This reader has identity "0", so no moderator tools are in play.
    signIn();
    Store store = server.get().store();
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    // Kept null until the second screen is built, so the finally block only destroys it if it
    // exists.
    ActivityController<PostDetailActivity> again = null;
    try {
      PostDetailActivity activity = controller.get();
      // The follow button sits in content that arrives with the post, so the wait is for the
      // button too, not just for postItem.
      RemoteAwait.until(() -> activity.postItem != null && follow(activity.getWindow().getDecorView()) != null);
      activity.findViewById(R.id.support_lay).performClick();
      activity.findViewById(R.id.collect_lay).performClick();
      follow(activity.getWindow().getDecorView()).performClick();
      // All three actions reach the stub store on their own requests; the collect flag on postItem
      // must also have been updated from the reply.
      RemoteAwait.until(() -> store.find("zixun_votes", "entity_id", "201") != null
          && store.find("zixun_collects", "entity_id", "201") != null
          && store.find("zixun_follows", "attention_id", "101") != null
          && activity.postItem.isHasCollected());

      // Opened again, the page keeps the reader's like and collect, and shows the post's link.
      again = Robolectric.buildActivity(PostDetailActivity.class,
          PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
      PostDetailActivity reopened = again.get();
      RemoteAwait.until(() -> text(reopened.getWindow().getDecorView(), "##设计阶段要准备什么") != null);
      // The drawable's source resource id shows which icon was set: the red like icon and the
      // yellow collect icon mean the reopened page read both states from the server.
      assertEquals(R.drawable.icon_zan_red1, shadowOf(((ImageView) reopened.findViewById(R.id.icon_support)).getDrawable()).getCreatedFromResId());
      assertEquals(R.drawable.ic_collect_yellow, shadowOf(((ImageView) reopened.findViewById(R.id.icon_collect)).getDrawable()).getCreatedFromResId());
    } finally {
      controller.pause().stop().destroy();
      if (again != null) again.pause().stop().destroy();
      // Each record is looked up by the key it was created with and removed, so a rerun starts
      // without likes, collects or follows.
      store.remove("zixun_votes", store.find("zixun_votes", "entity_id", "201"));
      store.remove("zixun_collects", store.find("zixun_collects", "entity_id", "201"));
      store.remove("zixun_follows", store.find("zixun_follows", "attention_id", "101"));
      signOut();
    }
  }

  @Test
  public void aCommentTakesTheTapAfterItsListIsSwipedPastItsEnd() throws Exception {
    // Signed out first so that the reply tap below has to ask for the sign-in.
    signOut();
    Store store = server.get().store();
    JSONObject comment = new JSONObject();
    comment.put("entity_id", "201");
    comment.put("entity_type", 13);
    comment.put("content", "第一条评论");
    // The stored copy replaces the local object so the finally block removes exactly what was
    // inserted.
    comment = store.insert("zixun_comments", comment);
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    try {
      PostDetailActivity activity = controller.get();
      View screen = activity.getWindow().getDecorView();
      // The pager's pages are added only after the post loads, so its first child isn't there at
      // once.
      RemoteAwait.until(() -> activity.mViewPager.getChildCount() > 0);
      RecyclerView list = activity.mViewPager.getChildAt(0).findViewById(R.id.recycler_view);
      RemoteAwait.until(() -> {
        // The scroll is redone on each poll, because the list can grow as comments arrive and the
        // new last row would otherwise stay off screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return text(screen, "第一条评论") != null;
      });
      // At its end the list is swiped up (the drag goes on to the pager), then the comment's 回复 is tapped.
      finger(screen, list, -list.getHeight() / 2f);
      // A dy of 0 makes this a plain tap at the centre of the comment row's reply button.
      finger(screen, ((View) text(screen, "第一条评论").getParent()).findViewById(R.id.tv_reply), 0);
      // Signed out: the reply asks for the sign-in first.
      assertEquals(LoginByPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    } finally {
      controller.pause().stop().destroy();
      store.remove("zixun_comments", comment);
    }
  }

  @Test
  public void aPostWithoutShareInfoIsSharedToQqWithoutACrash() throws Exception {
    signOut();
    ActivityController<PostDetailActivity> controller = Robolectric.buildActivity(PostDetailActivity.class,
        PostDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "201")).setup();
    try {
      PostDetailActivity activity = controller.get();
      // Sharing needs the loaded post, even one with no share info.
      RemoteAwait.until(() -> activity.postItem != null);
      // button6 opens the share sheet as a dialog; idling lets it show before it is read.
      activity.findViewById(R.id.button6).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
      finger(sheet, text(sheet, "QQ"), 0);
      // A crash in the share path would end the activity, so the screen must still be running.
      assertFalse(activity.isFinishing());
    } finally {
      controller.pause().stop().destroy();
    }
  }

  /** A finger down on the view's centre, drawn by dy in ten moves, up; then a second of the phone's time. */
  private static void finger(View screen, View view, float dy) {
    int[] at = new int[2];
    // Window coordinates match those of the decor view the events are sent to, wherever the view
    // sits inside it.
    view.getLocationInWindow(at);
    // The start sits half of dy before the centre so the drag is centred on the view: with dy of
    // -400 it runs from 200 px below the centre to 200 px above.
    float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f - dy / 2;
    long t = SystemClock.uptimeMillis();
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    // Ten moves 10 ms apart, each a tenth further on; with dy of 0 the loop is skipped and the
    // gesture is a tap.
    for (int i = 1; i <= 10 && dy != 0; i++) {
      screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
    }
    // The up comes at t plus 120 ms, after the last move at t plus 100, at the drag's end point.
    screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
  }

  @Test
  public void aDraftFromTheDraftsBoxReopensInTheEditor() throws Exception {
    signIn();
    ActivityController<DraftListActivity> box = Robolectric.buildActivity(DraftListActivity.class,
        DraftListActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    try {
      View screen = box.get().getWindow().getDecorView();
      // The drafts list loads from the stub server, so the draft's title appears only after its
      // reply.
      RemoteAwait.until(() -> text(screen, "客厅草稿") != null);
      View row = text(screen, "客厅草稿");
      while (row.findViewById(R.id.row_btn) == null) row = (View) row.getParent();
      row.findViewById(R.id.row_btn).performClick();
      // The row button's tap shows an options dialog; idling lets it appear before it is fetched.
      shadowOf(Looper.getMainLooper()).idle();
      ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
      // The first option starts the editor for a result; its intent carries the draft to reopen.
      Intent edit = shadowOf(box.get()).getNextStartedActivityForResult().intent;
      ActivityController<NewWritePosterActivity> writer = Robolectric.buildActivity(NewWritePosterActivity.class, edit).setup();
      EditText title = writer.get().findViewById(R.id.edit_text);
      // The editor fills the title from the draft asynchronously, so the title is awaited, not
      // read at once.
      RemoteAwait.until(() -> "客厅草稿".contentEquals(title.getText()));
      // The editor is shut inside the try so it is gone before the drafts box in the finally
      // block.
      writer.pause().stop().destroy();
    } finally {
      box.pause().stop().destroy();
      signOut();
    }
  }

  @Test
  public void aDraftsBoxThatCannotLoadShowsTheNetworkErrorAndItsRetryLoads() throws Exception {
    signIn();
    // The stub server's address is read from this property, so saving it lets the test point
    // elsewhere and come back.
    String base = System.getProperty("stub.server");
    // Nothing is served at this address, so the first load of the drafts box fails.
    System.setProperty("stub.server", "http://127.0.0.1:9");
    ActivityController<DraftListActivity> box = Robolectric.buildActivity(DraftListActivity.class,
        DraftListActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    try {
      RecyclerView list = box.get().findViewById(R.id.recycle_view);
      // The list is measured and laid out on each poll so the error view it shows is attached and
      // can be found.
      RemoteAwait.until(() -> layout(list) && list.findViewById(R.id.btn_error_refresh) != null);
      // The address is restored before the retry, so the retry's request reaches the stub server.
      System.setProperty("stub.server", base);
      list.findViewById(R.id.btn_error_refresh).performClick();
      RemoteAwait.until(() -> layout(list) && text(list, "客厅草稿") != null);
    } finally {
      // Restored again here in case the test failed before the first restore.
      System.setProperty("stub.server", base);
      box.pause().stop().destroy();
      signOut();
    }
  }

  @Test
  public void aDraftsPageThatFailsOffersItsRetry() throws Exception {
    // User "9" is used here so the ten drafts below belong to a user no other test in the class
    // signs in as.
    SignedIn.as(server, "9");
    for (int i = 0; i < 10; i++) {
      JSONObject draft = new JSONObject();
      draft.put("id", "290" + i);
      draft.put("user_id", "9");
      draft.put("title", "草稿" + i);
      draft.put("status", 1);
      draft.put("create_time", "2026-12-14T08:00:00");
      server.get().store().insert("zixun_posts", draft);
    }
    ActivityController<DraftListActivity> box = Robolectric.buildActivity(DraftListActivity.class,
        DraftListActivity.createIntent(RuntimeEnvironment.getApplication())).setup();
    String base = System.getProperty("stub.server");
    try {
      // The first load must hold all ten drafts before the server is broken.
      RemoteAwait.until(() -> box.get().mData.size() == 10);
      // Only requests sent after this point fail, which includes the next page the list asks for.
      System.setProperty("stub.server", "http://127.0.0.1:9");
      RecyclerView list = box.get().findViewById(R.id.recycle_view);
      // The tall layout puts every row and the list's end on screen, which lets the list ask for
      // its next page; that request fails and shows the load-more failure view.
      RemoteAwait.until(() -> layout(list) && list.findViewById(R.id.load_more_load_fail_view) != null
          && list.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE);
      // The failed page leaves the drafts already loaded in place.
      assertEquals(10, box.get().mData.size());
    } finally {
      System.setProperty("stub.server", base);
      box.pause().stop().destroy();
      signOut();
    }
  }

  /**
   * Measures and lays out the view at 1080 by 19200 px, exactly, so rows far down a list are laid
   * out; it always returns true so it can run inside an awaited condition before the real check.
   */
  private static boolean layout(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(19200, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 19200);
    return true;
  }

  /**
   * Signs in as user "1" with identity "0", a reader with no moderator role.
   */
  private static void signIn() {
    SignedIn.as(server, "1");
    AppPrefs.saveLoginInfo("{\"result\":{\"id\":\"1\",\"mobile\":\"13800000000\",\"nike_name\":\"tester\",\"identity\":\"0\"}}");
  }

  /**
   * Clears the session id and stores a blank user, which the screens read as signed out.
   */
  private static void signOut() {
    AppPrefs.setSessionId("");
    AppPrefs.saveUser(new UserEntity());
  }

  /**
   * Depth-first search returning the first AttentionBtn in the tree, or null when none is attached
   * yet.
   */
  private static AttentionBtn follow(View view) {
    if (view instanceof AttentionBtn) return (AttentionBtn) view;
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      AttentionBtn found = follow(((ViewGroup) view).getChildAt(i));
      if (found != null) return found;
    }
    return null;
  }

  /**
   * Depth-first search returning the first TextView whose text equals the string exactly, or null;
   * callers use the view itself, for example its parent row.
   */
  private static TextView text(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
    if (!(view instanceof ViewGroup)) return null;
    for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = text(((ViewGroup) view).getChildAt(i), text);
      if (found != null) return found;
    }
    return null;
  }
}
